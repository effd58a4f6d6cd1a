package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A layout used at the bottom of a Dialog.
 */
@SuppressWarnings("unused")
public class DialogButtonsLayout extends LinearLayout{

    /**
     * Set as view ids on the buttons, so a shared listener can tell them apart with getId().
     */
    public static final int ID_POSITIVE = 1001;
    public static final int ID_NEGATIVE = 1002;
    public static final int ID_NEUTRAL = 1003;

    private Button negativeButton;
    private Button neutralButton;
    private Button positiveButton;

    /**
     * Constructor for a {@link DialogButtonsLayout}
     * 
     * @param context   The {@link Context} from which this is called
     */
    public DialogButtonsLayout(Context context){
        super(context);
        init();
    }

    /**
     * Creates the negative button of this {@link DialogButtonsLayout}
     * 
     * @param context The context from which this is called
     */
    private void createNegativeButton(Context context){
        negativeButton = new Button(context);

        LinearLayout.LayoutParams negativeButtonParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                1
                );

        negativeButtonParams.setMargins(5, 5, 5, 5);
        negativeButton.setLayoutParams(negativeButtonParams);
        negativeButton.setId(ID_NEGATIVE);

        // Counts the buttons that sit before this one, so the order is always positive, neutral,
        // negative, whatever the creation order. With only the positive button present, negative
        // goes to index 1. Buttons hidden with GONE still count, because they stay as children.
        int index = 0;

        if(positiveButton != null){
            index++;
        }

        if(neutralButton != null){
            index++;
        }

        addView(negativeButton, index);
    }

    /**
     * Creates the neutral button of this {@link DialogButtonsLayout}
     * 
     * @param context The context from which this is called
     */
    private void createNeutralButton(Context context){
        neutralButton = new Button(context);

        LinearLayout.LayoutParams neutralButtonParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                1
                );

        neutralButtonParams.setMargins(5, 5, 5, 5);
        neutralButton.setLayoutParams(neutralButtonParams);
        neutralButton.setId(ID_NEUTRAL);

        // Neutral goes after positive if positive exists, otherwise first. A negative button added
        // earlier moves one place right.
        int index = 0;

        if(positiveButton != null){
            index++;
        }

        addView(neutralButton, index);
    }

    /**
     * Creates the positive button of this {@link DialogButtonsLayout}
     * 
     * @param context The context from which this is called
     */
    private void createPositiveButton(Context context){
        positiveButton = new Button(context);

        LinearLayout.LayoutParams positiveButtonParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT,
                1
                );

        positiveButtonParams.setMargins(5, 5, 5, 5);
        positiveButton.setLayoutParams(positiveButtonParams);
        positiveButton.setId(ID_POSITIVE);

        // Positive always goes first and pushes any existing buttons to the right.
        addView(positiveButton, 0);
    }

    
    /**
     * Sets up weight sum, orientation and gravity of this layout.
     */
    private void init(){
        // Each button has weight 1 against a sum of 3, so each takes a third of the width. A
        // single button takes one third, and the centered gravity puts it in the middle.
        setWeightSum(3);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
    }
    
    /**
     * Hides the negative button
     */
    public void hideNegativeButton(){
        if(negativeButton != null){
            // GONE keeps the button and its field, so a later set call updates text and listener
            // but leaves it hidden.
            negativeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the neutral button
     */
    public void hideNeutralButton(){
        if(neutralButton != null){
            neutralButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the positive button
     */
    public void hidePositiveButton(){
        if(positiveButton != null){
            positiveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Releases any resources used by this view
     */
    public void release(){
        // Fields are set to null, so a later set call builds fresh buttons in the usual order.
        removePositiveButton();
        removeNeutralButton();
        removeNegativeButton();
        setBackgroundDrawable(null);
        removeAllViews();
    }

    /**
     * Removes the negative button
     */
    public void removeNegativeButton(){
        if(negativeButton != null){
            removeView(negativeButton);
            negativeButton = null;
        }
    }

    /**
     * Removes the neutral button
     */
    public void removeNeutralButton(){
        if(neutralButton != null){
            removeView(neutralButton);
            neutralButton = null;
        }
    }

    /**
     * Removes the positive button
     */
    public void removePositiveButton(){
        if(positiveButton != null){
            removeView(positiveButton);
            positiveButton = null;
        }
    }

    /**
     * Creates the negative button for the dialog.
     * 
     * @param title		The title/text of the button
     * @param onClick	The {@link OnClickListener} to be used
     */
    public void setNegativeButton(String title, OnClickListener onClick){
        if(negativeButton == null){
            createNegativeButton(getContext());
        }

        // An existing button keeps its position and visibility; only its listener and text change.
        negativeButton.setOnClickListener(onClick);
        negativeButton.setText(title);
    }

    /**
     * Creates the neutral button for the dialog.
     * 
     * @param title		The title/text of the button
     * @param onClick	The {@link OnClickListener} to be used
     */
    public void setNeutralButton(String title, OnClickListener onClick){
        if(neutralButton == null){
            createNeutralButton(getContext());
        }

        neutralButton.setOnClickListener(onClick);
        neutralButton.setText(title);
    }

    /**
     * Creates the positive button for the dialog.
     * 
     * @param title		The title/text of the button
     * @param onClick	The {@link OnClickListener} to be used
     */
    public void setPositiveButton(String title, OnClickListener onClick){
        if(positiveButton == null){
            createPositiveButton(getContext());
        }

        positiveButton.setOnClickListener(onClick);
        positiveButton.setText(title);
    }

}
