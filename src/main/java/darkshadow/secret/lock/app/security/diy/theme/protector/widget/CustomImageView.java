/*
 * An ImageView subclass that adds no behaviour; both constructors pass straight to ImageView, and
 * the one taking attributes is the one used when inflating from XML.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The thumbnail of one theme in the theme grid.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
