/*
 * Creates a PermissionHelper through create. initContext writes the same context into the
 * inherited field again, after the superclass constructor has already set it.
 */
package com.galtenia.safedriving.helpers;

import android.content.Context;

public final class ContextPermissionHelper
    extends PermissionHelper
{

    private Context sourceContext;

    private ContextPermissionHelper(Context context)
    {
        super(context);
        this.sourceContext = context;
        initContext();
    }

    public static ContextPermissionHelper create(Context context)
    {
        return new ContextPermissionHelper(context);
    }

    private void initContext()
    {
        context = sourceContext;
    }
}
