/*
 * Checks and requests runtime permissions by group, and handles Do Not Disturb access.
 * permissionsFor turns groups into permission names. hasAllPermissions checks each name, and
 * requestPermissions asks for the whole set only when one is missing, which needs the context to
 * be an Activity. The Do Not Disturb methods count API levels below 24 as granted; on 24 and up
 * they show a dialog whose OK button opens the policy access settings.
 */
package com.galtenia.safedriving.helpers;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.galtenia.safedriving.R;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionHelper
{
	public enum PermissionGroup {
		PHONE,
		SMS,
		CONTACTS,
	}
	
	/**
	 * requestPermissions throws when a request is needed and this is not an Activity.
	 */
	Context context; 
	
	public PermissionHelper(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Repeated groups add repeated names. For example, PHONE then SMS gives six names, four then
	 * two, and no groups gives an empty array.
	 */
	private String[] permissionsFor(PermissionGroup... permissionGroups)
	{
		ArrayList<String> permissions = new ArrayList<>();
		
		for(PermissionGroup p: permissionGroups) {
			switch(p) {
				case PHONE: 
					permissions.addAll(Arrays.asList(new String[] {
						Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.WRITE_CALL_LOG,
						Manifest.permission.READ_CALL_LOG,
						Manifest.permission.CALL_PHONE,
					}));
					break;
				case SMS: 
					permissions.addAll(Arrays.asList(new String[] {
						Manifest.permission.SEND_SMS,
						Manifest.permission.RECEIVE_SMS
					}));
					break;
				case CONTACTS: 
					permissions.add(Manifest.permission.READ_CONTACTS);
					break;
			}
		}
		
		return permissions.toArray(new String[permissions.size()]);
	}
	
	@TargetApi(Build.VERSION_CODES.N)
	public boolean isDoNotDisturbAccessGranted()
	{
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Short-circuiting keeps the API 24 method from being called on older versions.
		return Build.VERSION.SDK_INT < 24 || notificationManager.isNotificationPolicyAccessGranted();
	}
	
	public boolean requestPermissions(int requestCode, PermissionGroup... permissionGroup)
	{
		// The return value describes the state before any request. The user's answer comes later
		// through the Activity's permission result callback with requestCode.
		boolean hasRequired = hasAllPermissions(permissionGroup);
		
		if(!hasRequired) { 
			if(context instanceof Activity) {
				android.support.v4.app.ActivityCompat.requestPermissions((Activity)context, permissionsFor(permissionGroup), requestCode);
			} else {
				// This is thrown only when something is missing, so a non-Activity context that
				// has every permission returns true.
				throw new UnsupportedOperationException("Context is not an Activity");
			}
		}
		
		return hasRequired;
	}

	public boolean hasPermission(String permission)
	{
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}
	
	public boolean hasAllPermissions(PermissionGroup... permissionGroup)
	{
		String[] permissions = permissionsFor(permissionGroup);
		
		// Stops at the first missing permission, and an empty list counts as all granted.
		for(String permission: permissions) {
			if(!hasPermission(permission)) {
				return false;
			}
		}
		
		return true;
	}
	
	@TargetApi(Build.VERSION_CODES.N)
	public void showDoNotDisturbDialog()
	{
		// Below API 24 nothing is shown.
		if(Build.VERSION.SDK_INT >= 24) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.do_not_disturb)
					.setMessage(R.string.do_not_disturb_missing)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
					{
						@Override public void onClick(DialogInterface dialog, int which)
						{
							Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
							context.startActivity(intent);
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
		}
	}

	public boolean requestPermissionsWithoutCode(PermissionGroup... permissionGroup)
	{
		// Uses request code 0 for callers that do not match results.
		return requestPermissions(0, permissionGroup);
	}
}
