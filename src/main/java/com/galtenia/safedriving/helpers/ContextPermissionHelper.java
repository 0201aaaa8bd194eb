package com.galtenia.safedriving.helpers;

import android.content.Context;

public final class ContextPermissionHelper
    extends PermissionHelper
{

    private Context context6;

    private ContextPermissionHelper(Context context)
    {
        super(context);
        this.context6 = context;
        initContext();
    }

    public static ContextPermissionHelper create(Context context)
    {
        return new ContextPermissionHelper(context);
    }

    /**
     * Writes the same context into the inherited field that the superclass constructor already
     * set.
     */
    private void initContext()
    {
        context = context6;
    }
}
