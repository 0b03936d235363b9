/*
 * Looks up the views of one person row once, when the holder is built, so that later binding
 * touches fields instead of searching the view tree. The outer holder keeps the row's item_layout.
 * PersonItem wraps the avatar, check icon, name and job title, with setters that write straight to
 * those views.
 */
package com.melvenix.android.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.Contact;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.client.R;

/** The views of a person row (common_member_item): check icon, avatar, name and job title. */
public class MemberViewHolder {
    public final View itemLayout;
    public final PersonItem personItem;

    public MemberViewHolder(View view) {
        itemLayout = view.findViewById(R.id.item_layout);
        personItem = new PersonItem(view);
    }

    public static class PersonItem {
        private final View view;
        public final ImageView avatarView;
        private final ImageView checkIcon;
        private final TextView name;
        private final TextView jobTitle;

        PersonItem(View view) {
            this.view = view;
            avatarView = (ImageView) view.findViewById(R.id.avatar);
            checkIcon = (ImageView) view.findViewById(R.id.left_check_icon);
            name = (TextView) view.findViewById(R.id.name);
            jobTitle = (TextView) view.findViewById(R.id.job_title);
        }

        /** The row has no arrow. */
        public void setArrowVisibility(int visibility) {
        }

        /** The row has no divider of its own. */
        public void setDividerVisibility(int visibility) {
        }

        public void setCheckIconVisibility(int visibility) {
            checkIcon.setVisibility(visibility);
        }

        public void setCheckIcon(int resId) {
            checkIcon.setImageResource(resId);
        }

        /**
         * Resizes the given avatar view to a square of size pixels by editing its current layout
         * params in place. The view must already have layout params, and the new size shows on the
         * next layout pass.
         */
        public void bindAvatar(ImageView avatar, Contact contact, int size) {
            avatar.getLayoutParams().width = size;
            avatar.getLayoutParams().height = size;
        }

        /**
         * Loads the picture at url into this row's avatarView through ImageLoader, using the row
         * view's context.
         */
        public void loadAvatar(String url, String workStatus) {
            ImageLoader.loadImage(view.getContext(), url, avatarView);
        }

        public void setName(String text) {
            name.setText(text);
        }

        public void setJobTitleVisibility(int visibility) {
            jobTitle.setVisibility(visibility);
        }

        public void setJobTitle(String text) {
            jobTitle.setText(text);
        }
    }
}
