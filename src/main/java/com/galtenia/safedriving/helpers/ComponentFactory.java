package com.galtenia.safedriving.helpers;

import android.content.Context;
import android.view.LayoutInflater;

import com.galtenia.safedriving.AppPreferences;
import com.galtenia.safedriving.b.EventBus;

/**
 * Builds a PaymentManager whose inherited fields are all filled from one Context.
 */
public final class ComponentFactory
    extends PaymentManager
{

    private Context context5;

    private ComponentFactory(Context context)
    {
        // Must be stored before generatePayload(), which reads context5 for every field it fills.
        context5 = context;
        generatePayload();
    }

    public static ComponentFactory create(Context context)
    {
        return new ComponentFactory(context);
    }

    private void generatePayload()
    {
        settings = new AppPreferences(context5);
        inflater = (LayoutInflater)context5.getSystemService("layout_inflater");
        eventBus = EventBus.getInstance(context5);
        context = context5;
    }
}
