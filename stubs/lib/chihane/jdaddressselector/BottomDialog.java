/*
 * Stand-in for the library JDAddressSelector (chihane.jdaddressselector, not served here).
 * A dialog that sits at the bottom of the screen, full width, holding the selector's view.
 */
package chihane.jdaddressselector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BottomDialog extends Dialog {
    public BottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (int) (256 * getContext().getResources().getDisplayMetrics().density);
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }
}
