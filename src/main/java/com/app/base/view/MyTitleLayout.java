/*
 * A compound title bar view. The constructor inflates the title layout into itself and finds the
 * return image, the title text, and the right-hand container with its image and text. The right
 * button shows either its image or its text: each setter makes its own view visible, hides the
 * other and shows the container.
 */
package com.app.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.R;

/**
 * The title bar: a return button on the left, the title in the middle and a right button that
 * shows either an image or a text.
 */
public class MyTitleLayout extends LinearLayout {

    private ImageView returnImage;
    private TextView titleText;
    private View rightLayout;
    private ImageView rightImage;
    private TextView rightText;

    public MyTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the inflated views as children of this LinearLayout, which the
        // findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.layout_title_view, this, true);
        returnImage = (ImageView) findViewById(R.id.layout_title_view_return);
        titleText = (TextView) findViewById(R.id.layout_title_view_title);
        rightLayout = findViewById(R.id.layout_title_view_right);
        rightImage = (ImageView) findViewById(R.id.layout_title_view_right_img);
        rightText = (TextView) findViewById(R.id.layout_title_view_right_text);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setLeftBtnVisible(boolean visible) {
        returnImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftBtnImg(int res) {
        returnImage.setImageResource(res);
        // Setting an image also makes the return button visible, even if it was hidden before.
        returnImage.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the right button as this image.
     */
    public void setRightBtnImg(int res) {
        rightImage.setImageResource(res);
        rightImage.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
        rightLayout.setVisibility(View.VISIBLE);
    }

    public void setRightBtnVisible(boolean visible) {
        // Only the container is toggled, so the earlier choice between image and text is kept.
        rightLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the right button as this text.
     *
     * @param textColor a colour resource id; 0 or below keeps the current colour
     */
    public void setRightBtnText(String text, int textColor) {
        rightText.setText(text);
        // 0 stands for no colour, since valid resource ids are nonzero.
        if (textColor > 0) {
            rightText.setTextColor(getResources().getColor(textColor));
        }
        rightText.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.GONE);
        rightLayout.setVisibility(View.VISIBLE);
    }

    public void setReturnListener(View.OnClickListener listener) {
        returnImage.setOnClickListener(listener);
    }

    public void setRightBtnListener(View.OnClickListener listener) {
        // Both children get the listener, so taps keep working after switching between image and
        // text.
        rightImage.setOnClickListener(listener);
        rightText.setOnClickListener(listener);
    }
}
