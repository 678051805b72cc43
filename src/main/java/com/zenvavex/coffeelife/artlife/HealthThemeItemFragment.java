/*
 * Shows one ranked fruit or vegetable from a HealthThemeRankingModel. The pager hands the model in
 * through setRankingModel, which also stores it as a serializable argument. onCreateView reads the
 * model from the field or, once the system has re-created the page, from those arguments. With no
 * model the inflated layout stays empty.
 */
package com.zenvavex.coffeelife.artlife;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.model.FruitVegetableModel;
import com.zenvavex.coffeelife.model.HealthThemeRankingModel;
import com.zenvavex.coffeelife.util.AppUtils;

/**
 * One page of HealthThemeActivity's pager: a ranked fruit or vegetable of the health theme, with
 * its picture, name, why it is ranked there and its main nutrients.
 */
public class HealthThemeItemFragment extends Fragment {
    /**
     * Null on a re-created page until onCreateView restores it from the arguments.
     */
    private HealthThemeRankingModel rankingModel = null;

    /** Also kept in the arguments, so a page that the system re-creates shows it again. */
    public void setRankingModel(HealthThemeRankingModel rankingModel) {
        this.rankingModel = rankingModel;
        Bundle arguments = new Bundle();
        arguments.putSerializable("rankingModel", rankingModel);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_theme_item, container, false);
        // The field wins when it is set; the arguments serve only as a fallback.
        if (rankingModel == null && getArguments() != null) {
            rankingModel = (HealthThemeRankingModel) getArguments().getSerializable("rankingModel");
        }
        // With no model anywhere, the page shows the bare layout instead of failing.
        if (rankingModel == null) {
            return view;
        }
        ImageView image = (ImageView) view.findViewById(R.id.fragment_health_theme_item_image);
        TextView name = (TextView) view.findViewById(R.id.fragment_health_theme_item_name);
        TextView reason = (TextView) view.findViewById(R.id.fragment_health_theme_item_reason);
        TextView nutritions = (TextView) view.findViewById(R.id.fragment_health_theme_item_nutritions);

        FruitVegetableModel fruitVegetable = rankingModel.fruit_vegetable;
        if (fruitVegetable != null) {
            // Only a bitmap already in the app's cache is shown; otherwise the image keeps the
            // layout's default.
            Bitmap bitmap = AppUtils.getCachedBitmap(fruitVegetable.image_path);
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            }
            // Ranking 3 and the name Apple give the text "No.3  Apple", with two spaces.
            name.setText("No." + rankingModel.ranking + "  " + fruitVegetable.name);
        }
        // Reason and nutrients are set even when the fruit or vegetable is missing, so only the
        // name and the picture stay blank.
        reason.setText(rankingModel.ranking_reason);
        nutritions.setText(rankingModel.major_nutritions);
        return view;
    }
}
