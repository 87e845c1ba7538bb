/*
 * Abstract data-binding base for the app_tool_bar layout. It holds public final references to the
 * back button, left and right frames, left and right images, title and subtitle texts, and the
 * container. A concrete subclass passes the views it collects to the protected constructor. The
 * static inflate methods build the tree through ViewDataBinding.inflateInternal and cast the
 * result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class AppToolBarBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageButton btnBack;
    @NonNull
    public final android.widget.FrameLayout frameLeft;
    @NonNull
    public final android.widget.FrameLayout frameRight;
    @NonNull
    public final android.widget.ImageView imageLeft;
    @NonNull
    public final android.widget.ImageView imageRight;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final androidx.appcompat.widget.LinearLayoutCompat toolBarContainer;

    protected AppToolBarBinding(Object bindingComponent, @NonNull View root, int localFieldCount
        , android.widget.ImageButton backButton
        , androidx.appcompat.widget.LinearLayoutCompat toolBarContainer
        , android.widget.ImageView buttonLeft
        , android.widget.ImageView buttonRight
        , android.widget.FrameLayout frameLeft
        , android.widget.FrameLayout frameRight
        , TextView titleText
        , TextView subtitleText
    ) {
        // localFieldCount is the number of observable fields the library tracks for the subclass;
        // ToolBarCartBinding passes 0.
        super(bindingComponent, root, localFieldCount);
        // Several parameters are renamed on assignment: backButton becomes btnBack, buttonLeft
        // becomes imageLeft and buttonRight becomes imageRight. Subclasses must therefore pass
        // views in parameter order, not field order.
        this.btnBack = backButton;
        this.frameLeft = frameLeft;
        this.frameRight = frameRight;
        this.imageLeft = buttonLeft;
        this.imageRight = buttonRight;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.toolBarContainer = toolBarContainer;
    }
    @NonNull
    public static AppToolBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes the component returned by DataBindingUtil.getDefaultComponent() as the binding component.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AppToolBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // inflateInternal inflates app_tool_bar under root, attaching it when attachToRoot is set,
        // and returns the binding the library creates for that layout. The cast throws if that
        // binding is not an AppToolBarBinding.
        return (AppToolBarBinding)ViewDataBinding.inflateInternal(inflater, com.dorbetor.mobile.R.layout.app_tool_bar, root, attachToRoot, bindingComponent);
    }
}
