/*
 * Maps a resource name to its integer id for layouts, view ids and drawables by querying the
 * Resources of the context's own package.
 */
package sdk.common.core.res;

import android.content.Context;

/**
 * Looks resources up by name in the host package.
 */
public class ResourceUtils {
    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    /**
     * Resources.getIdentifier returns 0 when no resource of that name and type exists, so callers
     * get 0 rather than an exception.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
