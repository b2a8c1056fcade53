// Stand-in, written for this project, for ConvertUtils of the outside library
// cn.qqtheme.framework (AndroidPicker), which no package registry serves.
package cn.qqtheme.framework.util;

import android.content.Context;

/**
 * Unit conversion.
 */
public class ConvertUtils {

    private ConvertUtils() {
    }

    public static int toPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
