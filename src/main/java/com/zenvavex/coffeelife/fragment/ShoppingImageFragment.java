package com.zenvavex.coffeelife.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.util.AppUtils;

/**
 * One page of ShoppingDetailActivity's picture pager: shows the picture at imagePath on the shop
 * server.
 */
public class ShoppingImageFragment extends Fragment {

    private String imagePath = "";

    /** Also kept in the arguments, so a page that the system re-creates shows it again. */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        Bundle arguments = new Bundle();
        arguments.putString("imagePath", imagePath);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping_image, container, false);
        if (getArguments() != null) {
            imagePath = getArguments().getString("imagePath");
        }
        SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.fragment_shopping_image_image);
        image.setController(AppUtils.buildDraweeController("http://api.shop.example" + imagePath));
        return view;
    }
}
