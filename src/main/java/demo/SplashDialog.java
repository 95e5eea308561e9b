/*
 * Full-screen, non-cancelable dialog with a percent line and a tip line stacked in the centre. The
 * game script drives it through JSBridge: setPercent rewrites the percent and picks the tip that
 * matches it. setTips swaps the list and redraws for the current percent. The colour setters and
 * showTextInfo change how it looks, and dismissSplash closes it.
 */
package demo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Full-screen loading dialog shown while the game loads: the percent and a tip, in the colours the
 * game script sets.
 */
public class SplashDialog extends Dialog {

    private final LinearLayout layout;
    private final TextView percentText;
    private final TextView tipText;
    /**
     * Empty until setTips is called, and while it stays empty setPercent leaves the tip text
     * untouched.
     */
    private String[] tips = new String[0];
    private int percent;

    public SplashDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // With cancel off, the back key cannot close the dialog; only dismissSplash does.
        setCancelable(false);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        percentText = new TextView(context);
        percentText.setTextSize(28);
        percentText.setGravity(Gravity.CENTER);
        tipText = new TextView(context);
        tipText.setTextSize(16);
        tipText.setGravity(Gravity.CENTER);
        layout.addView(percentText);
        layout.addView(tipText);
        setFontColor(Color.BLACK);
        setPercent(0);
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismissSplash() {
        dismiss();
    }

    public void setFontColor(int color) {
        percentText.setTextColor(color);
        tipText.setTextColor(color);
    }

    public void setBackgroundColor(int color) {
        layout.setBackgroundColor(color);
    }

    public void setTips(String[] tips) {
        this.tips = tips;
        // Redraws at the stored percent so the new list shows at once rather than at the next
        // loading step.
        setPercent(percent);
    }

    /**
     * Shows the percent and moves through the tips as loading goes on.
     */
    public void setPercent(int percent) {
        this.percent = percent;
        percentText.setText(percent + "%");
        if (tips.length > 0) {
            // The tips are spread evenly over 0–100. With 4 tips, 42% gives 42*4/100 = 1, so
            // tips[1]; 100% gives 4, capped to the last index 3. A negative percent is treated as
            // 0.
            tipText.setText(tips[Math.min(tips.length - 1, Math.max(0, percent) * tips.length / 100)]);
        }
    }

    public void showTextInfo(boolean show) {
        // INVISIBLE rather than GONE, so both lines keep their space and the layout does not
        // shift.
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        percentText.setVisibility(visibility);
        tipText.setVisibility(visibility);
    }
}
