/*
 * Gives typed access to the views of the add-bank-or-card layout. Both inflate overloads inflate
 * that layout and hand its top view to bind, which also works on a view inflated elsewhere. bind
 * looks up twenty-six children by id in a fixed order. It stops at the first absent one and raises
 * an exception that names it; only when all are found does it build the instance. One public
 * field, rootLayout, is not looked up: it is the root itself, so that field and getRoot return the
 * same RelativeLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.dorbetor.mobile.R;

public final class AddBankOrCardBinding {
    /**
     * Set from the same cast root as rootLayout, so the two fields always refer to one object.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout addBankOrCardIcon;

    @NonNull
    public final LinearLayout bottom;

    @NonNull
    public final ImageView btnBack;

    /**
     * Typed as TextView rather than Button, matching its element in the layout. If that element's
     * type changes, this field, the constructor parameter and the local in bind must change
     * together.
     */
    @NonNull
    public final TextView btnClose;

    /**
     * Bound from the id click_bar_1. This layout's snake_case ids map to camelCase field names;
     * for example, click_bar_2 becomes clickBar2.
     */
    @NonNull
    public final RelativeLayout clickBar1;

    @NonNull
    public final RelativeLayout clickBar2;

    @NonNull
    public final TextView description;

    /**
     * Required like every other field: if the layout drops empty_layout_1, bind fails rather than
     * leaving this null.
     */
    @NonNull
    public final RelativeLayout emptyLayout1;

    @NonNull
    public final RelativeLayout emptyLayout2;

    @NonNull
    public final LinearLayout header;

    @NonNull
    public final ImageView iconLinkBankAccount;

    @NonNull
    public final ImageView iconLinkCard;

    @NonNull
    public final RelativeLayout iconLinkRightArrowCard;

    @NonNull
    public final RelativeLayout iconRightArrowCard;

    @NonNull
    public final RelativeLayout linkBankAccountDescription;

    @NonNull
    public final RelativeLayout linkCardDescription;

    /**
     * Not a child view: bind sets it to rootView itself. It needs no id in the layout and can
     * never be the view reported as missing.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final LinearLayout lytLinkBankAccount;

    @NonNull
    public final LinearLayout lytLinkCard;

    @NonNull
    public final RelativeLayout lytSupportedDocTypes;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView titleCard;

    @NonNull
    public final TextView titleCardDescription;

    @NonNull
    public final TextView titleLinkBankAccount;

    @NonNull
    public final TextView titleLinkBankAccountDescription;

    @NonNull
    public final TextView tvSupportedDocTypes;

    /**
     * Called only from bind after every lookup succeeded. The argument order must match the field
     * list, and rootView and rootLayout arrive as the same object.
     */
    private AddBankOrCardBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout addBankOrCardIcon, @NonNull LinearLayout bottom,
            @NonNull ImageView btnBack, @NonNull TextView btnClose,
            @NonNull RelativeLayout clickBar1, @NonNull RelativeLayout clickBar2,
            @NonNull TextView description, @NonNull RelativeLayout emptyLayout1,
            @NonNull RelativeLayout emptyLayout2, @NonNull LinearLayout header,
            @NonNull ImageView iconLinkBankAccount, @NonNull ImageView iconLinkCard,
            @NonNull RelativeLayout iconLinkRightArrowCard,
            @NonNull RelativeLayout iconRightArrowCard,
            @NonNull RelativeLayout linkBankAccountDescription,
            @NonNull RelativeLayout linkCardDescription, @NonNull RelativeLayout rootLayout,
            @NonNull LinearLayout lytLinkBankAccount, @NonNull LinearLayout lytLinkCard,
            @NonNull RelativeLayout lytSupportedDocTypes, @NonNull ScrollView scrollView,
            @NonNull TextView title, @NonNull TextView titleCard,
            @NonNull TextView titleCardDescription, @NonNull TextView titleLinkBankAccount,
            @NonNull TextView titleLinkBankAccountDescription,
            @NonNull TextView tvSupportedDocTypes) {
        this.rootView = rootView;
        this.addBankOrCardIcon = addBankOrCardIcon;
        this.bottom = bottom;
        this.btnBack = btnBack;
        this.btnClose = btnClose;
        this.clickBar1 = clickBar1;
        this.clickBar2 = clickBar2;
        this.description = description;
        this.emptyLayout1 = emptyLayout1;
        this.emptyLayout2 = emptyLayout2;
        this.header = header;
        this.iconLinkBankAccount = iconLinkBankAccount;
        this.iconLinkCard = iconLinkCard;
        this.iconLinkRightArrowCard = iconLinkRightArrowCard;
        this.iconRightArrowCard = iconRightArrowCard;
        this.linkBankAccountDescription = linkBankAccountDescription;
        this.linkCardDescription = linkCardDescription;
        this.rootLayout = rootLayout;
        this.lytLinkBankAccount = lytLinkBankAccount;
        this.lytLinkCard = lytLinkCard;
        this.lytSupportedDocTypes = lytSupportedDocTypes;
        this.scrollView = scrollView;
        this.title = title;
        this.titleCard = titleCard;
        this.titleCardDescription = titleCardDescription;
        this.titleLinkBankAccount = titleLinkBankAccount;
        this.titleLinkBankAccountDescription = titleLinkBankAccountDescription;
        this.tvSupportedDocTypes = tvSupportedDocTypes;
    }

    /**
     * Returns the same instance as the public rootLayout field.
     */
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no container layout params and stays detached
     * until the caller adds it.
     */
    @NonNull
    public static AddBankOrCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is told not to attach, so a given parent only shapes the root's layout params.
     * addView runs afterwards only when attachToParent is true, which then needs a non-null
     * parent. In either case bind receives the inflated layout's own root.
     */
    @NonNull
    public static AddBankOrCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.act_add_bank_or_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Walks the ids in declaration order, and the first null lookup breaks out of the labelled
     * block with id still holding that lookup's value. For example, with click_bar_1 present but
     * click_bar_2 absent, the six earlier lookups succeed. id equals R.id.click_bar_2 at the
     * break, and the exception names click_bar_2.
     */
    @NonNull
    public static AddBankOrCardBinding bind(@NonNull View rootView) {
        // id holds the last looked-up view so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.add_bank_or_card_icon;
            RelativeLayout addBankOrCardIcon = ViewBindings.findChildViewById(rootView, id);
            if (addBankOrCardIcon == null) {
                break missingId;
            }

            id = R.id.bottom;
            LinearLayout bottom = ViewBindings.findChildViewById(rootView, id);
            if (bottom == null) {
                break missingId;
            }

            id = R.id.btnBack;
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnClose;
            TextView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.click_bar_1;
            RelativeLayout clickBar1 = ViewBindings.findChildViewById(rootView, id);
            if (clickBar1 == null) {
                break missingId;
            }

            id = R.id.click_bar_2;
            RelativeLayout clickBar2 = ViewBindings.findChildViewById(rootView, id);
            if (clickBar2 == null) {
                break missingId;
            }

            id = R.id.description;
            TextView description = ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.empty_layout_1;
            RelativeLayout emptyLayout1 = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout1 == null) {
                break missingId;
            }

            id = R.id.empty_layout_2;
            RelativeLayout emptyLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (emptyLayout2 == null) {
                break missingId;
            }

            id = R.id.header;
            LinearLayout header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.icon_link_bank_account;
            ImageView iconLinkBankAccount = ViewBindings.findChildViewById(rootView, id);
            if (iconLinkBankAccount == null) {
                break missingId;
            }

            id = R.id.icon_link_card;
            ImageView iconLinkCard = ViewBindings.findChildViewById(rootView, id);
            if (iconLinkCard == null) {
                break missingId;
            }

            id = R.id.icon_link_right_arrow_card;
            RelativeLayout iconLinkRightArrowCard = ViewBindings.findChildViewById(rootView, id);
            if (iconLinkRightArrowCard == null) {
                break missingId;
            }

            id = R.id.icon_right_arrow_card;
            RelativeLayout iconRightArrowCard = ViewBindings.findChildViewById(rootView, id);
            if (iconRightArrowCard == null) {
                break missingId;
            }

            id = R.id.link_bank_account_description;
            RelativeLayout linkBankAccountDescription = ViewBindings.findChildViewById(rootView, id);
            if (linkBankAccountDescription == null) {
                break missingId;
            }

            id = R.id.link_card_description;
            RelativeLayout linkCardDescription = ViewBindings.findChildViewById(rootView, id);
            if (linkCardDescription == null) {
                break missingId;
            }

            // This cast sits in the middle of the lookups and does not touch id. The sixteen
            // lookups before it must pass first. Then a root that is not a RelativeLayout throws
            // ClassCastException here, even if later ids such as lyt_link_bank_account are absent.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            id = R.id.lyt_link_bank_account;
            LinearLayout lytLinkBankAccount = ViewBindings.findChildViewById(rootView, id);
            if (lytLinkBankAccount == null) {
                break missingId;
            }

            id = R.id.lyt_link_card;
            LinearLayout lytLinkCard = ViewBindings.findChildViewById(rootView, id);
            if (lytLinkCard == null) {
                break missingId;
            }

            // Unlike their snake_case neighbours, this id and tvSupportedDocTypes are camelCase,
            // and a failure message spells them the same way.
            id = R.id.lytSupportedDocTypes;
            RelativeLayout lytSupportedDocTypes = ViewBindings.findChildViewById(rootView, id);
            if (lytSupportedDocTypes == null) {
                break missingId;
            }

            id = R.id.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.title_card;
            TextView titleCard = ViewBindings.findChildViewById(rootView, id);
            if (titleCard == null) {
                break missingId;
            }

            id = R.id.title_card_description;
            TextView titleCardDescription = ViewBindings.findChildViewById(rootView, id);
            if (titleCardDescription == null) {
                break missingId;
            }

            id = R.id.title_link_bank_account;
            TextView titleLinkBankAccount = ViewBindings.findChildViewById(rootView, id);
            if (titleLinkBankAccount == null) {
                break missingId;
            }

            id = R.id.title_link_bank_account_description;
            TextView titleLinkBankAccountDescription = ViewBindings.findChildViewById(rootView, id);
            if (titleLinkBankAccountDescription == null) {
                break missingId;
            }

            id = R.id.tvSupportedDocTypes;
            TextView tvSupportedDocTypes = ViewBindings.findChildViewById(rootView, id);
            if (tvSupportedDocTypes == null) {
                break missingId;
            }

            // The root is cast again here. The same cast already succeeded when rootLayout was
            // set, so this one cannot fail.
            return new AddBankOrCardBinding((RelativeLayout) rootView, addBankOrCardIcon, bottom,
                    btnBack, btnClose, clickBar1, clickBar2, description, emptyLayout1,
                    emptyLayout2, header, iconLinkBankAccount, iconLinkCard,
                    iconLinkRightArrowCard, iconRightArrowCard, linkBankAccountDescription,
                    linkCardDescription, rootLayout, lytLinkBankAccount, lytLinkCard,
                    lytSupportedDocTypes, scrollView, title, titleCard, titleCardDescription,
                    titleLinkBankAccount, titleLinkBankAccountDescription, tvSupportedDocTypes);
        }
        // The name comes from the resources in package:id/entry form; for example, it ends in
        // id/title_card when that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
