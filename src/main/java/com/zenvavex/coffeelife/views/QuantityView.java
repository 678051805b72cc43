/*
 * A horizontal stepper widget made of a minus button, a text value and a plus button, with the
 * count kept between minQuantity and maxQuantity. Styled attributes supply texts, colours,
 * backgrounds, padding and the starting bounds, and the setters then push these into the child
 * views. Clicks on plus or minus step by one and report through QuantityListener. A click on the
 * value opens a dialog whose integer input goes through setQuantity. setQuantityQuietly and
 * setMaxQuantity change state without any callback.
 */
package com.zenvavex.coffeelife.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.StyleAttrs;

public class QuantityView extends LinearLayout implements View.OnClickListener {
    private Button plusButton;
    private Button minusButton;
    private TextView valueView;
    private QuantityListener listener;

    /**
     * Inclusive bounds and the current count; they default to 0, Integer.MAX_VALUE and 0 unless
     * the attributes give other values.
     */
    private int minQuantity, quantity, maxQuantity;
    private int valueTextColor;
    private int valuePadding;
    private Drawable valueBackground;

    private String plusText, minusText;
    private int plusTextColor, minusTextColor;
    private Drawable plusBackground, minusBackground;


    /**
     * Scales dp by the screen density and truncates toward zero; for example 24dp at density 2.75
     * gives 66, and 10dp at density 1.5 gives 15.
     */
    private int dpToPx(float dp){
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    public QuantityView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    public QuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public QuantityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    /**
     * Reads attributes by index from the StyleAttrs.quantityView array, keeping a default for each
     * absent one, and recycles the TypedArray before building views. Each button and the value
     * view is created before its setters run, because every setter writes straight to its view.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initAttributes(AttributeSet attrs, int defStyle) {
        TypedArray extras = getContext().obtainStyledAttributes(attrs, StyleAttrs.quantityView, defStyle, 0);

        plusText = getResources().getString(R.string.qv_add);
        if (extras.hasValue(1)){
            plusText = extras.getString(1);
        }

        plusBackground = ContextCompat.getDrawable(getContext(), R.drawable.qv_btn_selector);
        if (extras.hasValue(0) ) {
            plusBackground = extras.getDrawable(0);
        }

        plusTextColor = extras.getColor(2, Color.WHITE);

        minusText = getResources().getString(R.string.qv_remove);
        if (extras.hasValue(10)) {
            minusText = extras.getString(10);
        }

        minusBackground = ContextCompat.getDrawable(getContext(),R.drawable.qv_btn_selector);

        if (extras.hasValue(9)) {
            minusBackground = extras.getDrawable(9);
        }

        minusTextColor = extras.getColor(11, Color.WHITE);

        // The start quantity is read before the bounds and clamped later when setQuantity runs. No
        // listener is attached yet at that point, so no callback fires.
        quantity = extras.getInt(5, 0);
        maxQuantity = extras.getInt(3, Integer.MAX_VALUE);
        minQuantity = extras.getInt(4, 0);

        // getDimension already returns pixels; the fallback is 24dp converted the same way.
        valuePadding = (int) extras.getDimension(7, dpToPx(24f));
        valueTextColor = extras.getColor(8, Color.BLACK);
        valueBackground = ContextCompat.getDrawable(getContext(), R.drawable.qv_bg_selector);

        if (extras.hasValue(6)) {
            valueBackground = extras.getDrawable(6);
        }
        extras.recycle();

        int defaultPaddingLR = dpToPx(10f);
        plusButton = new Button(getContext());
        plusButton.setGravity(Gravity.CENTER);
        plusButton.setPadding(defaultPaddingLR,defaultPaddingLR,defaultPaddingLR,defaultPaddingLR);
        // Zeroing both the View and TextView minimums lets the button shrink to its text plus the
        // 10dp padding instead of the default button size.
        plusButton.setMinimumHeight(0);
        plusButton.setMinimumWidth(0);
        plusButton.setMinHeight(0);
        plusButton.setMinWidth(0);

        setPlusBackground(plusBackground);
        setPlusText(plusText);
        setPlusTextColor(plusTextColor);

        minusButton = new Button(getContext());
        minusButton.setGravity(Gravity.CENTER);
        minusButton.setPadding(defaultPaddingLR,defaultPaddingLR,defaultPaddingLR,defaultPaddingLR);
        minusButton.setMinimumHeight(0);
        minusButton.setMinimumWidth(0);
        minusButton.setMinHeight(0);
        minusButton.setMinWidth(0);

        setMinusBackground(minusBackground);
        setMinusText(minusText);
        setMinusTextColor(minusTextColor);


        valueView = new TextView(getContext());
        valueView.setGravity(Gravity.CENTER);

        setValueTextColor(valueTextColor);
        setQuantity(quantity);
        setValueBackground(valueBackground);
        setValuePadding(valuePadding);

        setOrientation(HORIZONTAL);
        // The order of addition sets the on-screen order of minus, value and plus, and the value
        // view fills the row height.
        addView(minusButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(valueView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(plusButton, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        valueView.setOnClickListener(this);
    }

    /**
     * Any parse failure counts as not an integer, including empty text and numbers outside int
     * range such as 3000000000.
     */
    private boolean isInteger(String str){
        try {
            Integer.parseInt(str);
            return true;
        }catch (Exception e){
            return false;
        }
    }
    public int getQuantity() {
        return quantity;
    }

    /**
     * Clamps into the bounds and reports onLimitReached when clamped, otherwise onQuantityChanged
     * with true. The listener is called before the field and text are updated, so getQuantity()
     * inside the callback still returns the old value. For example, with bounds 0..10 an input of
     * 15 becomes 10 and fires onLimitReached, while 5 fires onQuantityChanged(5, true).
     */
    public void setQuantity(int quantity) {
        boolean limitReached =  false;
        if (quantity > maxQuantity){
            limitReached = true;
            quantity = maxQuantity;
            if (this.listener != null){
                this.listener.onLimitReached();
            }
        }

        if (quantity < minQuantity){
            limitReached = true;
            quantity = minQuantity;
            if (this.listener != null){
                this.listener.onLimitReached();
            }
        }

        if (!limitReached && this.listener != null){
            this.listener.onQuantityChanged(quantity, true);
        }

        this.quantity = quantity;
        this.valueView.setText(String.valueOf(this.quantity));
    }

    public void setValueBackground(Drawable valueBackground) {
        this.valueBackground = valueBackground;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            this.valueView.setBackground(valueBackground);
        }else {
            this.valueView.setBackgroundDrawable(valueBackground);
        }
    }

    public void setListener(QuantityListener listener) {
        this.listener = listener;
    }

    public void setPlusText(String plusText) {
        this.plusText = plusText;
        this.plusButton.setText(this.plusText);
    }

    /**
     * Uses the same clamping as setQuantity but calls neither listener method.
     */
    public void setQuantityQuietly(int quantity){
        if (quantity > maxQuantity){
            quantity = maxQuantity;
        }

        if (quantity < minQuantity){
            quantity = minQuantity;
        }

        this.quantity = quantity;
        this.valueView.setText(String.valueOf(this.quantity));
    }

    public void setPlusBackground(Drawable plusBackground) {
        this.plusBackground = plusBackground;
        if (Build.VERSION.SDK_INT >= 16){
            this.plusButton.setBackground(plusBackground);
        }else {
            this.plusButton.setBackgroundDrawable(plusBackground);
        }
    }

    public void setMinusText(String minusText) {
        this.minusText = minusText;
        this.minusButton.setText(this.minusText);
    }

    /**
     * Only stores the bound and does not re-clamp the current quantity, so the count can stay
     * above a lowered max until the next set or click.
     */
    public void setMaxQuantity(int maxQuantity){
        this.maxQuantity = maxQuantity;
    }

    public void setMinusBackground(Drawable minusBackground) {
        this.minusBackground = minusBackground;
        if (Build.VERSION.SDK_INT >= 16){
            this.minusButton.setBackground(minusBackground);
        }else {
            this.minusButton.setBackgroundDrawable(minusBackground);
        }
    }

    public void setValuePadding(int padding){
        this.valuePadding = padding;
        this.valueView.setPadding(padding,0,padding,0);
    }

    public void setValueTextColor(int textColor){
        this.valueTextColor = textColor;
        this.valueView.setTextColor(textColor);
    }

    public void setPlusTextColor(int textColor){
        this.plusTextColor = textColor;
        this.plusButton.setTextColor(textColor);
    }

    public void setMinusTextColor(int textColor){
        this.minusTextColor = textColor;
        this.minusButton.setTextColor(textColor);
    }

    @Override
    public void onClick(View v) {
        // A step past a bound leaves the count unchanged and only reports onLimitReached. A normal
        // step updates the text and reports onQuantityChanged with false, unlike the true sent by
        // setQuantity. For example, with max 3 and count 3, plus fires onLimitReached and the
        // count stays 3.
        if (v == this.plusButton){
            if (this.quantity + 1 > this.maxQuantity){
                if (this.listener == null) return;
                this.listener.onLimitReached();
                return;
            }

            this.quantity += 1;
            this.valueView.setText(String.valueOf(this.quantity));

            if (this.listener == null) return;
            this.listener.onQuantityChanged(this.quantity, false);

        }

        if (v == this.minusButton){
            if (this.quantity - 1 < this.minQuantity){
                if (this.listener == null) return;
                this.listener.onLimitReached();
                return;
            }

            this.quantity -= 1;
            this.valueView.setText(String.valueOf(this.quantity));

            if (this.listener == null) return;
            this.listener.onQuantityChanged(this.quantity, false);

        }

        // Opens an edit dialog prefilled with the current count. Confirm applies the typed value
        // only if it parses as an int, routing it through setQuantity so clamping and callbacks
        // apply; cancel discards it.
        if (v == this.valueView){
            final AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setTitle("修改购买数量");
            dialog.setIcon(R.drawable.firebug);


            View contentView = LayoutInflater.from(getContext()).inflate(
                    R.layout.qv_dialog_changequantity,
                    null,
                    false
            );

            final EditText text = (EditText) contentView.findViewById(R.id.qv_et_change_qty);
            text.setText(String.valueOf(this.quantity));

            dialog.setView(contentView);
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String value = text.getText().toString();
                    if (isInteger(value)){
                        int newQuantity = Integer.parseInt(value);
                        setQuantity(newQuantity);
                    }
                }
            }).setNegativeButton("取消", null);

            dialog.show();

        }

    }
}
