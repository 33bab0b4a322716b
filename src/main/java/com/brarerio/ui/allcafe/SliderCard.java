/*
 * Holds one slider image. setContent loads the URL into the card with placeholder and error
 * drawables and sets a tap handler. The tap opens a dialog that loads the same URL again at a
 * larger minimum size.
 */
package com.brarerio.ui.allcafe;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarerio.R;
import com.brarerio.dialogview.DialogFullimage;
import com.squareup.picasso.Picasso;

public class SliderCard extends RecyclerView.ViewHolder {

    private final ImageView imageView;
    DialogFullimage dialogFullimage;
    private View fullImageView;

    public SliderCard(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
    }

    /**
     * Called on every bind, so the click handler is replaced each time and always carries the
     * current URL.
     */
    void setContent(FragmentActivity myActivity, String img) {
        Picasso.get()
                .load(img)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder_error)
                .into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showfullimage(myActivity, img);
            }
        });
    }

    private void showfullimage(FragmentActivity myactivity, String img) {
        // A new dialog and layout are made on each tap; the fields keep only the latest one.
        dialogFullimage = new DialogFullimage(myactivity);
        fullImageView = myactivity.getLayoutInflater().inflate(R.layout.dialog_full_image, null);
        dialogFullimage.setContentView(fullImageView);
        dialogFullimage.setCanceledOnTouchOutside(true);
        ImageView dialogImage = fullImageView.findViewById(R.id.dialog_image);
        // Minimum size in pixels, so the dialog is not tiny while the image is still loading.
        dialogImage.setMinimumHeight(800);
        dialogImage.setMinimumWidth(400);
        Picasso.get().load(img).placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder_error).into(dialogImage);
        dialogFullimage.show();
    }
}
