package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.w3i.offerwall.custom.views.CustomImageView;
import com.w3i.offerwall.manager.ImageService;

/**
 * A layout used at the top of a Dialog.
 */
public class DialogTitleLayout extends LinearLayout{

    /**
     * In px. Used as both the minimum width and height of the close button, icon and progress bar,
     * and subtracted from the layout height to size the progress bar.
     */
    private static final int MIN_HEIGHT = 30;
    private Drawable backgroundDrawable;
    private ImageView close;
    private Drawable closeDrawable;
    private CustomImageView icon;
    private ProgressBar progress;
    private TextView title;

    /**
     * Constructor for a {@link DialogTitleLayout}
     * 
     * @param context   The {@link Context} from which this is called
     */
    public DialogTitleLayout(Context context) {
        super(context);
        // init loads the background before setupViews applies it, and the title is added before
        // any icon, progress or close view.
        init();

        createTitle(context);

        setupViews();
    }

    /**
     * Creates the close button for this title layout that is the cross button when one can close the dialog.
     * 
     * @param context   The {@link Context} from which this was called
     */
    private void createClose(Context context) {
        close = new ImageView(context);

        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
                );
        closeParams.setMargins(10, 10, 10, 10);

        close.setMinimumHeight(MIN_HEIGHT);
        close.setMinimumWidth(MIN_HEIGHT);

        close.setLayoutParams(closeParams);
        close.setClickable(true);

        // The drawable is cached, so recreating the close button after removeClose skips the
        // reload. release clears it, so the next createClose loads it again.
        if(closeDrawable == null){
            closeDrawable = new ImageService().getDrawableImage(getContext(), "close_button.png");
        }

        close.setBackgroundDrawable(closeDrawable);

        // Appended last, so the close button ends up after the title, at the trailing edge.
        addView(close);
    }

    /**
     * Creates the icon that will be shown at the top of the title layout, after the {@link ProgressBar} if there is one.
     * 
     * @param context The {@link Context} from which this was called
     */
    private void createIcon(Context context){
        icon = new CustomImageView(context);

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
                );
        iconParams.setMargins(10, 10, 10, 10);

        icon.setLayoutParams(iconParams);
        icon.setMinimumHeight(MIN_HEIGHT);
        icon.setMinimumWidth(MIN_HEIGHT);

        // The icon goes after the progress bar when one exists, so the child order stays progress,
        // icon, title, close.
        int index = 0;
        if(progress != null){
            index++;
        }

        addView(icon, index);
    }

    /**
     * Creates the progress bar that will be shown while the dialog is loading.
     * 
     * @param context The {@link Context} from which this was called
     */
    private void createProgress(Context context) {
        int size = LayoutParams.WRAP_CONTENT;
        // Before the first layout the height is 0 and the progress bar wraps its content. A
        // laid-out height of 60px gives a 30x30px bar.
        if(getHeight() > 0){
            size = getHeight() - MIN_HEIGHT;
        }

        progress = new ProgressBar(context);

        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(
                size,
                size
                );
        progressParams.setMargins(10, 10, 10, 10);

        progress.setLayoutParams(progressParams);
        progress.setMinimumHeight(MIN_HEIGHT);
        progress.setMinimumWidth(MIN_HEIGHT);

        // Always first, ahead of the icon and title.
        addView(progress, 0);
    }

    /**
     * Creates the title text that will be shown
     * 
     * @param context The {@link Context} from which this was called
     */
    private void createTitle(Context context){
        title = new TextView(context);

        // Weight 1 against this layout's weight sum of 1 lets the title take the width the icon,
        // progress and close views leave.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT,
                1
                );
        titleParams.setMargins(10, 10, 10, 10);

        title.setLayoutParams(titleParams);
        title.setMinHeight(MIN_HEIGHT);
        title.setMaxLines(1);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // The float overload of setTextSize is in scaled pixels.
        title.setTextSize(20.0f);

        addView(title);
    }

    /**
     * Sets the weight sum and loads the background drawable.
     */
    private void init(){
        setWeightSum(1);

        // Loaded once per layout. release sets it to null, and nothing here reloads it.
        backgroundDrawable = new ImageService().getDrawableImage(getContext(), "header_bg_high.png");
    }
    
    /**
     * 
     * Applies the background and gravity of this layout
     */
    private void setupViews(){
        setBackgroundDrawable(backgroundDrawable);
        setGravity(Gravity.CENTER);
    }
    
    /**
     * Whether the layout already has a close button added
     * 
     * @return Whether a close button is added
     */
    public boolean hasCloseButton(){
        return close != null;
    }

    /**
     * Whether the layout already has an icon added
     * 
     * @return Whether a icon is added
     */
    public boolean hasIcon(){
        return icon != null;
    }

    /**
     * Whether the layout already has a progress added
     * 
     * @return Whether a progress is added
     */
    public boolean hasProgress(){
        return progress != null;
    }

    /**
     * Hides the close button
     */
    public void hideClose(){
        if(close != null){
            close.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the icon
     */
    public void hideIcon(){
        if(icon != null){
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the progress
     */
    public void hideProgress(){
        if(progress != null){
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Releases any resources used by this layout
     */
    public void release(){
        // Children are removed and drawables dropped, but the title field keeps its TextView.
        // removeAllViews only detaches it, so setTitle still works without any visible effect.
        removeIcon();
        removeClose();
        removeProgress();

        setBackgroundDrawable(null);

        backgroundDrawable = null;
        closeDrawable = null;

        removeAllViews();
    }

    /**
     * Removes the close button from the layout
     */
    public void removeClose(){
        if(close != null){
            // Drops the drawable and the listener, which may hold the owning dialog, before
            // detaching the view.
            close.setBackgroundDrawable(null);
            close.setOnClickListener(null);

            removeView(close);
            close = null;
        }
    }

    /**
     * Removes the icon from the layout
     */
    public void removeIcon(){
        if(icon != null){
            icon.setImageDrawable(null);
            removeView(icon);
            icon = null;
        }
    }

    /**
     * Removes the progress from the layout
     */
    public void removeProgress() {
        if(progress != null){
            removeView(progress);
            progress = null;
        }
    }

    /**
     * Sets the icon for the title that will be added to the dialog
     * 
     * @param iconDrawable		The {@link Drawable} of the icon
     */
    public void setIcon(Drawable iconDrawable){
        if(icon == null){
            createIcon(getContext());
        }
        icon.setImageDrawable(iconDrawable);
    }

    /**
     * Sets the icon for the title that will be added to the dialog
     * 
     * @param url The URL of the icon
     */
    public void setIcon(String url){
        if(icon == null){
            createIcon(getContext());
        }
        icon.setImageFromInternet(url);
    }

    /**
     * Sets the size of the icon to be shown
     * 
     * @param size The width and height of the icon to be shown
     */
    public void setIconSize(int size){
        // Does nothing when there is no icon yet, so call it after setIcon. The new params replace
        // the old ones, including the 10px margins.
        if(icon != null){
            LinearLayout.LayoutParams iconSizeParams = new LinearLayout.LayoutParams(
                    size,
                    size
                    );
            icon.setLayoutParams(iconSizeParams);
        }
    }

    /**
     * Sets the title to be shown in the dialog.
     * 
     * @param title The title to be shown
     */
    public void setTitle(String title){
        this.title.setText(title);
    }

    /**
     * Creates the close button with drawable image, or shows it again if it already exists
     * 
     * @param onClick	The {@link OnClickListener} to be used
     */
    public void showClose(OnClickListener onClick){
        // The listener is attached only when the button is created. Later calls with another
        // listener just make the existing button visible.
        if(close == null){
            createClose(getContext());
            close.setOnClickListener(onClick);
        }else{
            close.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the icon
     */
    public void showIcon(){
        if(icon != null){
            icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the progress to be shown while dialog is loading, or shows it again if it already exists.
     */
    public void showProgress() {
        if(progress == null){
            createProgress(getContext());
        }else{
            progress.setVisibility(View.VISIBLE);
        }
    }
}
