/*
 * Holds the views of one feedback image slot and switches them between two states. An empty slot
 * shows the add button, and a filled slot shows the image with a delete button. fromView looks up
 * the three child views from an inflated slot root, and updateVisibility chooses the state from
 * whether imageView has a drawable.
 */
package app.feedback.image;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.wireless.lst.page.profile.R;

public class FeedbackImageHolder {

    public View root;
    public ImageView addButton;
    public ImageView imageView;
    public ImageView deleteButton;
    public String imagePath;

    public static FeedbackImageHolder fromView(View view) {
        FeedbackImageHolder holder = new FeedbackImageHolder();
        holder.root = view;
        holder.addButton = (ImageView) view.findViewById(R.id.feedback_img_add);
        holder.imageView = (ImageView) view.findViewById(R.id.feedback_img);
        holder.deleteButton = (ImageView) view.findViewById(R.id.feedback_img_del);
        return holder;
    }

    public void updateVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            root.setVisibility(View.VISIBLE);
            // The filled state depends on the drawable, not on imagePath, so a slot only shows as
            // empty once its drawable is null.
            if (imageView.getDrawable() != null) {
                deleteButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
                addButton.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            // Any value other than VISIBLE, including INVISIBLE, hides the whole slot with GONE.
            root.setVisibility(View.GONE);
        }
    }
}
