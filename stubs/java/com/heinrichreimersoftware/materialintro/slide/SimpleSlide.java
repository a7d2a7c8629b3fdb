// Stand-in for the intro-screen library's SimpleSlide: a page with a title, description and image
// filled into the layout's mi_title, mi_description and mi_image views, optionally asking for permissions.
package com.heinrichreimersoftware.materialintro.slide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.heinrichreimersoftware.materialintro.R;

public class SimpleSlide extends Slide {
    private SimpleSlide(Builder builder) {
        super(new SlideFragment(), builder.background, builder.backgroundDark, builder.permissions);
        Bundle args = new Bundle();
        args.putInt("title", builder.title);
        args.putInt("description", builder.description);
        args.putInt("image", builder.image);
        args.putInt("layout", builder.layout);
        getFragment().setArguments(args);
    }

    public static class Builder {
        private int title;
        private int description;
        private int image;
        private int background;
        private int backgroundDark;
        private int layout = R.layout.mi_fragment_simple_slide;
        private String[] permissions;

        public Builder title(int titleRes) {
            title = titleRes;
            return this;
        }

        public Builder description(int descriptionRes) {
            description = descriptionRes;
            return this;
        }

        public Builder image(int imageRes) {
            image = imageRes;
            return this;
        }

        public Builder background(int colorRes) {
            background = colorRes;
            return this;
        }

        public Builder backgroundDark(int colorRes) {
            backgroundDark = colorRes;
            return this;
        }

        public Builder layout(int layoutRes) {
            layout = layoutRes;
            return this;
        }

        public Builder permissions(String[] permissions) {
            this.permissions = permissions;
            return this;
        }

        public SimpleSlide build() {
            return new SimpleSlide(this);
        }
    }

    /** Inflates the slide's layout and fills in its texts and image; a part left unset is hidden. */
    public static class SlideFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = getArguments();
            View view = inflater.inflate(args.getInt("layout"), container, false);
            TextView title = view.findViewById(R.id.mi_title);
            TextView description = view.findViewById(R.id.mi_description);
            ImageView image = view.findViewById(R.id.mi_image);
            if (args.getInt("title") != 0) {
                title.setText(args.getInt("title"));
            } else {
                title.setVisibility(View.GONE);
            }
            if (args.getInt("description") != 0) {
                description.setText(args.getInt("description"));
            } else {
                description.setVisibility(View.GONE);
            }
            if (args.getInt("image") != 0) {
                image.setImageResource(args.getInt("image"));
            } else {
                image.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
