// Stands in for the SimpleTooltip library: a PopupWindow with the text, and an arrow pointing at
// the anchor, shown above or below it. No overlay is drawn (the app asks for a transparent one).
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
    private final Builder b;
    private final PopupWindow popup;
    private final boolean acima;

    private SimpleTooltip(Builder b) {
        this.b = b;
        Context context = b.context;
        float dp = context.getResources().getDisplayMetrics().density;
        acima = b.gravity == Gravity.TOP;

        TextView texto = new TextView(context);
        texto.setText(b.text);
        texto.setTextColor(b.textColor);
        texto.setBackgroundColor(b.backgroundColor);
        int margem = (int) (8 * dp);
        texto.setPadding(margem, margem, margem, margem);

        Seta seta = new Seta(context, b.arrowColor, acima);
        LinearLayout conteudo = new LinearLayout(context);
        conteudo.setOrientation(LinearLayout.VERTICAL);
        conteudo.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams lpSeta = new LinearLayout.LayoutParams((int) (16 * dp), (int) (8 * dp));
        LinearLayout.LayoutParams lpTexto = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The arrow sits on the side that faces the anchor.
        if (acima) {
            conteudo.addView(texto, lpTexto);
            conteudo.addView(seta, lpSeta);
        } else {
            conteudo.addView(seta, lpSeta);
            conteudo.addView(texto, lpTexto);
        }

        popup = new PopupWindow(conteudo, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(true);
        // animated(true) only gives the popup the dialog window animation in this stub, while the
        // library keeps the tip moving back and forth toward the anchor.
        popup.setAnimationStyle(b.animated ? android.R.style.Animation_Dialog : 0);
        conteudo.setOnClickListener(v -> popup.dismiss());
    }

    /**
     * Shown once the anchor's window is laid out, centred on the anchor.
     */
    public void show() {
        View ancora = b.anchorView;
        ancora.post(() -> {
            if (!ancora.isShown()) return;
            View conteudo = popup.getContentView();
            conteudo.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int[] pos = new int[2];
            ancora.getLocationOnScreen(pos);
            int x = pos[0] + (ancora.getWidth() - conteudo.getMeasuredWidth()) / 2;
            int y = acima ? pos[1] - conteudo.getMeasuredHeight() : pos[1] + ancora.getHeight();
            popup.showAtLocation(ancora.getRootView(), Gravity.NO_GRAVITY, x, y);
        });
    }

    private static class Seta extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final boolean paraBaixo;

        Seta(Context context, int cor, boolean paraBaixo) {
            super(context);
            paint.setColor(cor);
            this.paraBaixo = paraBaixo;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth(), h = getHeight();
            Path p = new Path();
            if (paraBaixo) {
                p.moveTo(0, 0);
                p.lineTo(w, 0);
                p.lineTo(w / 2, h);
            } else {
                p.moveTo(w / 2, 0);
                p.lineTo(w, h);
                p.lineTo(0, h);
            }
            p.close();
            canvas.drawPath(p, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text;
        private int gravity = Gravity.BOTTOM;
        private boolean animated;
        /**
         * Colours that are never set stay 0, which is fully transparent, unlike the library, which
         * falls back to its own default colours.
         */
        private int backgroundColor;
        private int arrowColor;
        private int textColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        /**
         * Gravity.TOP shows the tip above the anchor; any other value below it.
         */
        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /**
         * The highlight is cut out of the overlay, which this stand-in does not draw.
         */
        public Builder highlightShape(int highlightShape) {
            return this;
        }

        /**
         * Only the transparent overlay that the app asks for exists here: nothing is drawn.
         */
        public Builder transparentOverlay(boolean transparentOverlay) {
            return this;
        }

        /**
         * This stub builds without checking the anchor, unlike the library, whose build() throws
         * IllegalArgumentException when no anchor view was set; here a missing anchor only fails
         * later, in show().
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
