/*
 * Abstract data-binding base for the gift dialog layout. It exposes fifteen public final view
 * fields, each filled once by the protected constructor from views that a concrete subclass
 * locates. The static inflate methods inflate the layout through the data binding library, which
 * decides which concrete class to build, and cast the result to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.util.custom.CustomTextView;

public abstract class GiftDialogBinding extends ViewDataBinding {

	/**
	 * _localFieldCount tells ViewDataBinding how many observable fields the subclass will track;
	 * every view argument is expected to belong to _root's tree.
	 */
	protected GiftDialogBinding(@NonNull Object _bindingComponent, @NonNull View _root,
			int _localFieldCount, @NonNull FrameLayout animatedLayout,
			@NonNull CustomTextView content, @NonNull CustomTextView contentAfter,
			@NonNull ImageView giftAfter, @NonNull ImageButton giftAfterClose,
			@NonNull ImageView giftImage, @NonNull ConstraintLayout layoutAfterOpen,
			@NonNull ConstraintLayout layoutBeforeOpen,
			@NonNull LinearLayoutCompat layoutSendReply, @NonNull CustomTextView priceAfter,
			@NonNull CustomTextView replyMessageAfter, @NonNull NestedScrollView scroll,
			@NonNull CustomTextView title, @NonNull CustomTextView titleAfter,
			@NonNull CustomTextView tvOpen) {
		// Java requires the super call first; ViewDataBinding keeps the component and root there.
		super(_bindingComponent, _root, _localFieldCount);
		this.animatedLayout = animatedLayout;
		this.content = content;
		this.contentAfter = contentAfter;
		this.giftAfter = giftAfter;
		this.giftAfterClose = giftAfterClose;
		this.giftImage = giftImage;
		this.layoutAfterOpen = layoutAfterOpen;
		this.layoutBeforeOpen = layoutBeforeOpen;
		this.layoutSendReply = layoutSendReply;
		this.priceAfter = priceAfter;
		this.replyMessageAfter = replyMessageAfter;
		this.scroll = scroll;
		this.title = title;
		this.titleAfter = titleAfter;
		this.tvOpen = tvOpen;
	}

	/**
	 * All view fields are final, so a binding refers to the same views for its whole lifetime.
	 */
	@NonNull
	public final FrameLayout animatedLayout;

	@NonNull
	public final CustomTextView content;

	@NonNull
	public final CustomTextView contentAfter;

	@NonNull
	public final ImageView giftAfter;

	@NonNull
	public final ImageButton giftAfterClose;

	@NonNull
	public final ImageView giftImage;

	@NonNull
	public final ConstraintLayout layoutAfterOpen;

	@NonNull
	public final ConstraintLayout layoutBeforeOpen;

	@NonNull
	public final LinearLayoutCompat layoutSendReply;

	@NonNull
	public final CustomTextView priceAfter;

	@NonNull
	public final CustomTextView replyMessageAfter;

	@NonNull
	public final NestedScrollView scroll;

	@NonNull
	public final CustomTextView title;

	@NonNull
	public final CustomTextView titleAfter;

	@NonNull
	public final CustomTextView tvOpen;

	@NonNull
	public static GiftDialogBinding inflate(@NonNull LayoutInflater inflater) {
		// getDefaultComponent returns whatever was set through
		// DataBindingUtil.setDefaultComponent, which may be null when none was set.
		return inflate(inflater, DataBindingUtil.getDefaultComponent());
	}

	/**
	 * This method receives DataBindingComponent instance as type Object.
	 * This method is deprecated.
	 * Use {@link #inflate(LayoutInflater)}
	 */
	@Deprecated
	@NonNull
	public static GiftDialogBinding inflate(@NonNull LayoutInflater inflater,
			@NonNull Object bindingComponent) {
		// Inflates gift_dialog_layout with no parent and without attaching, then casts the
		// library's result. The cast succeeds only if the class the library maps to this layout
		// extends GiftDialogBinding.
		return (GiftDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.gift_dialog_layout, null, false, bindingComponent);
	}
}
