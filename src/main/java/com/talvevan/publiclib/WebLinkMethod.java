/*
 * Makes a tap on a link in a TextView open that link's URL in Html5Activity, with back allowed to
 * step through page history. Other touches fall through to LinkMovementMethod.
 */
package com.talvevan.publiclib;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 协议文本中的链接在Html5Activity中打开，而不是离开游戏
 */
public class WebLinkMethod extends LinkMovementMethod {

    private final Context context;

    private WebLinkMethod(Context context) {
        this.context = context;
    }

    /**
     * Returns a new object on each call, because each one holds the context it starts activities
     * from.
     */
    public static WebLinkMethod getInstance(Context context) {
        return new WebLinkMethod(context);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only the finger's release opens a link; down and move events go to the default handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Turns view coordinates into text layout coordinates. For example, a touch at x=50
            // with 10 px of left padding and no scroll gives x=40.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            // Only spans covering the touched character count, and if several do, the first is
            // used.
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            if (links.length != 0) {
                Intent intent = new Intent(context, Html5Activity.class);
                intent.putExtra("url", links[0].getURL());
                intent.putExtra("canGoBack", true);
                context.startActivity(intent);
                return true;
            }
        }
        // Reached for every non-release event and for releases that miss a link.
        return super.onTouchEvent(widget, buffer, event);
    }
}
