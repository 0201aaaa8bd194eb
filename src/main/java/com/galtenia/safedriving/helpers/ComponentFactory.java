/*
 * Builds a PaymentManager and fills its inherited fields from a single context: preferences, a
 * layout inflater, the shared event bus and the context itself. Instances come only from create,
 * which runs initManager once.
 */
package com.galtenia.safedriving.helpers;

import android.content.Context;
import android.view.LayoutInflater;

import com.galtenia.safedriving.AppPreferences;
import com.galtenia.safedriving.b.EventBus;

public final class ComponentFactory
    extends PaymentManager
{

    private Context sourceContext;

    private ComponentFactory(Context context)
    {
        // Must be stored before initManager(), which reads sourceContext for every field it fills.
        sourceContext = context;
        initManager();
    }

    public static ComponentFactory create(Context context)
    {
        return new ComponentFactory(context);
    }

    private void initManager()
    {
        // Each instance gets a new AppPreferences, while the event bus comes from getInstance for
        // the given context.
        settings = new AppPreferences(sourceContext);
        inflater = (LayoutInflater)sourceContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        eventBus = EventBus.getInstance(sourceContext);
        context = sourceContext;
    }
}
