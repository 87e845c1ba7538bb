/*
 * Builds the screen for sending one gift voucher: it shows a card preview from an occasion
 * template, lets the user pick an amount, an image and a recipient, and fills a GiftVoucher as the
 * user edits. onCreateView reads the arguments, binds the views, renders the template, attaches
 * listeners and sets form defaults, in that order, then fetches the occasion's images. Recipient
 * changes come from the contact picker result or from typing a valid mobile number, and both go
 * through selectContact. That method sets contactResolved, which the send button checks before it
 * opens a confirmation dialog. Confirming the dialog posts the voucher and, on success, opens a
 * payment activity.
 */
package app.gift.send;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import api.RequestPriority;
import api.ResponseCode;

import security.InputSanitizer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.gift.GiftImage;
import com.dorbetor.mobile.models.gift.GiftOccasion;
import com.dorbetor.mobile.models.gift.GiftVoucher;
import com.dorbetor.mobile.models.gift.GiftVoucherResponse;
import com.dorbetor.mobile.models.payment.PayeeTypes;
import com.dorbetor.mobile.models.sendAnyone.SendAnyonePayeeNameRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.models.share.ContactNumber;
import com.dorbetor.mobile.models.share.IpayContactList;
import com.dorbetor.mobile.ui.gift.GiftsActivity;
import com.dorbetor.mobile.ui.merchant.ActPaymentLower;
import com.dorbetor.mobile.ui.merchant.ActPaymentUpper;
import com.dorbetor.mobile.ui.share.ActSelectContact;

import app.base.BaseFragment;
import app.contacts.ContactLoaderActivity;
import app.contacts.ContactListCallback;
import app.contacts.PayeeNameCallback;
import app.databinding.FragmentSendGiftBinding;
import app.format.ControlCharFilter;
import app.format.MoneyFormat;
import app.gift.ui.GiftVoucherDialog;
import app.network.ResponseListener;
import app.ui.alert.MessageType;
import text.NameFormatter;

import account.AccountHelper;

import gift.GiftImagePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import validation.Validator;

/**
 * Keeps the voucher being built as shared state: the amount adapter, the image pager, the contact
 * lookup and the send button each write their own fields into it.
 */
public class SendGiftFragment extends BaseFragment {
    /**
     * Index of the image page to open first, read from the arguments; the pager uses it only when
     * the image list is longer than this value.
     */
    int position = 0;
    private FragmentSendGiftBinding binding;
    private GiftOccasion occasionData;

    /**
     * Supplies the title, colour code, default message and amount list; the occasion object
     * supplies only the id used for the image request and the voucher.
     */
    private GiftOccasion template;

    /**
     * Created in onCreateView before any listener can write to it, and then passed to the
     * confirmation dialog, the send request and the payment screen.
     */
    GiftVoucher voucher;

    RecyclerView amountList;

    LinearLayout giftCard;

    TextView occasionTitle;

    TextView occasionDescription;

    TextView fromLabel;

    TextView amountLabel;

    RecyclerView occasionList;

    ImageView contactsButton;

    ImageView statusIcon;

     TextView contactNameLabel;
     TextView customerStatusLabel;

    TextView payTypeMessage;

    Button sendButton;

    ImageView clearFromButton;
    EditText mobileInput;
    EditText fromInput;
    EditText messageInput;
    EditText emailInput;

    AmountAdapter amountAdapter;

    GiftsActivity giftsActivity;

    /**
     * Set by selectContact and passed to the payment screen as "selectedNumber".
     */
    ContactNumber selectedContact;

    private GiftImagePagerAdapter imagePagerAdapter;
    /**
     * Replaced by a new list when images load, so the page listener reads the latest list through
     * this field.
     */
    private List<GiftImage> images = new ArrayList<>();
    private GiftImage selectedImage;

    /**
     * Both occasion objects must be Serializable because they travel in the argument Bundle;
     * onCreateView reads them back under the same keys.
     */
    public static SendGiftFragment newInstance(int position,GiftOccasion template,GiftOccasion data) {
        SendGiftFragment fragment = new SendGiftFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        args.putSerializable(KEY_TEMPLATE,template);
        args.putSerializable(KEY_DATA,data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       // The steps below depend on their order: bindViews must run before populateTemplate and
       // renderCard, which write to the bound views, and initFormDefaults runs after setListeners,
       // so its text change goes through the watchers.
       binding=FragmentSendGiftBinding.inflate(inflater, container, false);
        Bundle args = getArguments();
        position = args.getInt(KEY_POSITION, 0);
        occasionData=(GiftOccasion) args.getSerializable(KEY_DATA);
        template=(GiftOccasion) args.getSerializable(KEY_TEMPLATE);
        // The cast assumes the host activity is a GiftsActivity; the fragment uses it for
        // settings, the API client, progress and messages.
        giftsActivity=(GiftsActivity)getActivity();
        giftsActivity.setupUI(binding.getRoot().findViewById(R.id.lytGift));
        voucher = new GiftVoucher();
        bindViews(binding.getRoot());
        populateTemplate();
        setListeners();
        initFormDefaults();
        // The image request runs only after the pager adapter exists, because bindViews creates it
        // and the response handler writes to it.
        loadImages(occasionData.getId());
        return  binding.getRoot();
    }

    /**
     * The occasion id is added to the settings URL as an "&occasionId=" query fragment, and the
     * progress indicator is turned off once any response arrives.
     */
    private void loadImages(String id) {
        String occasionId = "&occasionId="+id;
        String requestUrl = giftsActivity.app.getSettings().getGiftImagesUrl(occasionId);
        String settingValue = AccountHelper.getSettingValue(giftsActivity);
        giftsActivity.showProgress(true);
        giftsActivity.app.getApiClient(giftsActivity).get(null, requestUrl, settingValue, new ResponseListener() {

            public void onResponse(String str, int responseCode) {
                giftsActivity.showProgress(false);
                // The fragment may be detached before the response arrives; getString and the
                // binding need an attached fragment, so the handler stops here.
                if (!isAdded()) {
                    return;
                }
                if (responseCode == 200) {
                    Gson gson = new Gson();
                    try {
                        // The body is parsed twice: Gson reads the envelope, and its response
                        // object is turned back into a JSON array string so that each item can be
                        // read as a GiftImage.
                        String responseObjectStr = gson.fromJson(str, IpayResponseArray.class).getResponseObject().toString();
                        JSONArray jsonArray = new JSONArray(responseObjectStr);
                        images = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            String itemJson = jsonArray.get(i).toString();
                            GiftImage occasion = gson.fromJson(itemJson, GiftImage.class);
                            images.add(occasion);
                        }

                        // The first image becomes the default choice, so a voucher sent without
                        // swiping still has an image id; with an empty list the voucher keeps no
                        // image id.
                        if (!images.isEmpty()) {
                            selectedImage = images.get(0);
                            voucher.setImageId(selectedImage.getId());
                        }
                        imagePagerAdapter.setImages(images);
                        // With 3 images and position 5 the pager opens page 0; with position 2 it
                        // opens page 2.
                        binding.bannerPager.setCurrentItem(images.size() > position ? position : 0);
                    } catch (Exception e) {
                        // If the array could not be parsed, the same body is read as an object
                        // envelope holding an error; error code "504" gets the connection dialog,
                        // otherwise the server message, or a generic server error when there is no
                        // message.
                        IpayError error = gson.fromJson(gson.fromJson(str, IpayResponseObject.class).getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            giftsActivity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            giftsActivity.showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            giftsActivity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    // Any status other than 200 shows the generic server error without reading the
                    // body.
                    giftsActivity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Renders the card, then copies the template and occasion ids and the title into the voucher,
     * and fills the amount list and the labels with the template text and the user's name from
     * settings.
     */
    private void populateTemplate() {

        // Bind Template data
        // Set the template Id and occasion Id and title to the Gift voucher
        renderCard(0);
        voucher.setTemplateId(template.getId());
        voucher.setOccationId(occasionData.getId());
        voucher.setTitle(template.getTitleMessage());
        // The adapter selects index 0 when it binds, and that bind calls updateAmount, which
        // writes the first amount into the voucher.
        amountAdapter=new AmountAdapter(template.getGiftAmounts(),giftsActivity);

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(giftsActivity, LinearLayoutManager.HORIZONTAL, false);
        amountList.setLayoutManager(layoutManager);
        amountList.setAdapter(amountAdapter);
        binding.counterLabel.setText(template.getTitleMessage());
        String name=giftsActivity.app.getSettings().getUserName();

        // Render message
        binding.counterLabel.setText(template.getDefaultMessage());
        // Render sender
        binding.senderLabel.setText(name);
        binding.recipientLabel.setText(getString(R.string.from_name,name));

        // Show the message length counter
        int len = binding.amountInput.getText().length();
        // feeLabel shows the formatted string resource with the current length of amountInput's
        // text.
        binding.feeLabel.setText(getString(R.string._0_100,len));


    }

    /**
     * Besides the findViewById lookups, it themes the sender label, send button and icon through
     * resource names looked up at runtime, and wires up the image pager.
     */
    private void bindViews(View view) {
        occasionList=view.findViewById(R.id.rvOccasion);
        giftCard=view.findViewById(R.id.giftCard);
        occasionTitle=view.findViewById(R.id.occasionTitle);
        occasionDescription=view.findViewById(R.id.occasionDescription);
        fromLabel=view.findViewById(R.id.from);
        amountLabel=view.findViewById(R.id.amount);
        amountList=view.findViewById(R.id.rvAmounts);
        contactsButton=view.findViewById(R.id.btnContacts);
        mobileInput=view.findViewById(R.id.etMobileNo);
        statusIcon=view.findViewById(R.id.ivStatusIcon);
        contactNameLabel=view.findViewById(R.id.tvContactName);
        customerStatusLabel=view.findViewById(R.id.tvCustomerStatus);
        payTypeMessage=view.findViewById(R.id.tvPayTypeMsg);
        sendButton=view.findViewById(R.id.btnSend);
        clearFromButton=view.findViewById(R.id.ivClearFrom);
        fromInput=view.findViewById(R.id.etFrom);
        messageInput=view.findViewById(R.id.etMessage);
        emailInput=view.findViewById(R.id.etEmail);
        // getResourceId looks up a resource id from its type and name, so these colours and
        // drawables come from names rather than R constants.
        binding.senderLabel.setTextColor(ContextCompat.getColor(
                giftsActivity, giftsActivity.getResourceId(giftsActivity,"color","theme")));

        binding.sendButton.setBackground(ContextCompat.getDrawable(
                giftsActivity, giftsActivity.getResourceId(giftsActivity,"drawable","bg_gift_button")));

        binding.iconImage.setImageResource(giftsActivity.getResourceId(giftsActivity,"drawable","ic_gift_contact"));

        // The adapter gets the empty images list at first; loadImages later passes the fetched
        // list through setImages.
        imagePagerAdapter = new GiftImagePagerAdapter(getBaseActivity(), images,false);
        binding.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The page index given by the scroll callback picks the image, and its id is
                // written into the voucher as the user swipes.
                selectedImage = images.get(position);
                voucher.setImageId(selectedImage.getId());
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        binding.bannerPager.setAdapter(imagePagerAdapter);
    }

    /**
     * Wires the contact picker, the clear and send buttons, and the watchers on the from, message
     * and mobile fields.
     */
    private void setListeners() {
        contactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(giftsActivity, ActSelectContact.class);
                intent.putExtra("send_anyone", "Y");
                // Request code 1055 is matched in onActivityResult, which reads the chosen contact
                // from the result.
                startActivityForResult(intent, 1055);
            }
        });

        clearFromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the from watcher; the label is then set directly to
                // the bare prefix.
                fromInput.setText("");
                // Render label
                fromLabel.setText("From - ");
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: empty mobile, invalid mobile,
                // then a non-empty email that fails validation. Only after all pass does it look
                // at contactResolved.
                if (mobileInput.getText().toString().isEmpty()) {
                    mobileInput.requestFocus();
                    mobileInput.setError(getString(R.string.please_enter_rec_mob_no));
                } else if (!Validator.isValidMobile(mobileInput.getText().toString())) {
                    mobileInput.requestFocus();
                    mobileInput.setError(getString(R.string.error_invalid_mobile));
                } else if(!emailInput.getText().toString().isEmpty() &&
                        !Validator.isValidEmail(emailInput.getText().toString().trim())) {
                    emailInput.requestFocus();
                    emailInput.setError(getString(R.string.ech_error_invalid_email));
                } else if(contactResolved) {
                    if(messageInput.getText().toString().isEmpty()) {
                        // An empty message or sender name falls back to the template message or
                        // the user's name, so the voucher never gets blank text from these fields.
                        messageInput.setText(template.getDefaultMessage());
                    }
                    if(fromInput.getText().toString().isEmpty()) {
                        fromInput.setText(giftsActivity.app.getSettings().getUserName());
                    }
                    // Both texts go through InputSanitizer before they are stored in the voucher;
                    // the email is stored only when one was entered.
                    voucher.setGiftFrom(InputSanitizer.sanitize(fromInput.getText().toString()));
                    voucher.setMessage(InputSanitizer.sanitize(messageInput.getText().toString()));
                    if(!emailInput.getText().toString().isEmpty()){
                        voucher.setPayeeEmail(emailInput.getText().toString());
                    }
                    showProgressThenSend();
                }
            }
        });

        fromInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Each keystroke in the from field rebuilds the card label as "From - " plus the
            // formatted name.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Render label
                String labelString = "From - " + NameFormatter.format(s.toString());
                try {
                    fromLabel.setText(labelString);
                } catch (Exception e) {
                    fromLabel.setText(labelString);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Removes newlines from pasted or typed input; returning null tells Android to keep the
        // source text unchanged.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source != null) {
                    String str = source.toString();
                    if (str.contains("\n")) {
                        return str.replaceAll("\n", "");
                    }
                }
                return null;
            }
        };
        // initFormDefaults later replaces this filter array, so newlines are also stripped in the
        // text watcher below.
        messageInput.setFilters(new InputFilter[]{filter});
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The watcher removes itself while it rewrites the text, so setText does not call
                // it again; it then adds itself back.
                messageInput.removeTextChangedListener(this);
                if (charSequence != null) {
                    String str = charSequence.toString();
                    if (str.contains("\n")) {
                        String sanitizedText = str.replaceAll("\n", "");
                        messageInput.setText(sanitizedText);
                        // Once the newlines are removed, the cursor goes to the end of the
                        // shortened text.
                        messageInput.setSelection(messageInput.length());
                    }
                }
                messageInput.addTextChangedListener(this);

                // Render message
                if (charSequence.length() > 0) {
                    occasionDescription.setText(charSequence.toString());
                    binding.counterLabel.setText(charSequence);
                } else {
                    occasionDescription.setText(template.getDefaultMessage());
                    binding.counterLabel.setText(template.getDefaultMessage());
                }

                int len = binding.amountInput.getText().length();
                binding.feeLabel.setText(getString(R.string._0_100, len));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Watches the mobile field: a valid number looks up a matching contact, and any other text
        // hides the gift form and greys the send button.
        mobileInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mobileInput.getText() != null && Validator.isValidMobile(mobileInput.getText().toString().trim())) {
                    final String contactNumber = mobileInput.getText().toString().trim();
                    // contactPicked is true while onActivityResult sets the picked number, so the
                    // lookup is skipped because selectContact runs from there directly.
                    if (!contactPicked) {
                        // The lookup key is "0" plus the last nine characters of the trimmed
                        // number, so "12345678901" becomes "0345678901"; the validator has to
                        // accept only numbers with at least nine characters, or substring would
                        // throw.
                        new ContactLoaderActivity(giftsActivity, giftsActivity.app, "0" + contactNumber.substring(contactNumber.length() - 9),
                                new ContactListCallback() {
                                    @Override
                                    public void onSuccess(IpayContactList ipayContactList) {
                                        // Only the first number of the first matching contact is
                                        // used; an empty result or an error leaves the current
                                        // state unchanged.
                                        if (ipayContactList.getContactList().size() > 0) {
                                            // Found match
                                            selectContact(ipayContactList.getContactList().get(0).contact_number.get(0));
                                        }
                                    }

                                    @Override
                                    public void onError(String errorMessage) {

                                    }
                                });
                    }
                } else {
                    // The form stays hidden and the send button grey until selectContact shows the
                    // form again.
                    contactResolved = false;
                    // Hide form
                    binding.giftLayout.setVisibility(View.GONE);
                    sendButton.setBackground(giftsActivity.getDrawable(R.drawable.btn_gray));
                }
            }


        });
    }

    /**
     * Setting the from text here fires its watcher, so the card label is updated from the
     * formatted user name.
     */
    private void initFormDefaults() {
        fromInput.setText(NameFormatter.format(giftsActivity.app.getSettings().getUserName()));
        // Messages are capped at 100 characters and sender names at 20, after control characters
        // are filtered out.
        messageInput.setFilters(new InputFilter[]{new ControlCharFilter(), new InputFilter.LengthFilter(100)});
        fromInput.setFilters(new InputFilter[]{new ControlCharFilter(), new InputFilter.LengthFilter(20)});
    }

    /**
     * Draws the card preview from the template: title, background image, title colour, default
     * description, the "From - " line and a rounded amount badge, and fills the message field with
     * the default text.
     */
    public void renderCard(int position) {

        occasionTitle.setText(template.getTitleMessage());

        // Glide loads the image asynchronously, and the drawable becomes the card background when
        // it is ready.
        Glide.with(this)
                .load(template.getImage())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                        giftCard.setBackground(resource);
                    }
                });

        // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse, so
        // the template's colour code must be in a form it accepts, such as "#RRGGBB".
        occasionTitle.setTextColor(Color.parseColor(template.getColourCode()));
        // set description
        occasionDescription.setText(template.getDefaultMessage());

        // set from
        fromLabel.setText("From - " + NameFormatter.format(giftsActivity.app.getSettings().getUserName()));
        GradientDrawable shape =  new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        // Eight values give an x and y radius for each of the four corners, so every corner is
        // rounded by 30 pixels.
        shape.setCornerRadii(new float[] { 30, 30, 30, 30, 30, 30, 30, 30 });
        shape.setColor(Color.parseColor(template.getColourCode()));
        // The 3-pixel stroke uses the fill colour, so the border blends into the badge.
        shape.setStroke(3, Color.parseColor(template.getColourCode()));
        amountLabel.setBackground(shape);
        // set default message
        messageInput.setText(template.getDefaultMessage());


    }

    /**
     * The index points into the template's amount list; the label shows the formatted amount after
     * the currency string, and the voucher stores the raw string.
     */
    public void updateAmount(int index) {
        amountLabel.setText(getString(R.string.rs)+" "+MoneyFormat.formatAmount(template.getGiftAmounts().get(index)));
        voucher.setAmount(template.getGiftAmounts().get(index));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Horizontal list of the template's amounts with one highlighted entry; the highlighted bind
     * also writes that amount into the voucher.
     */
    class AmountAdapter extends RecyclerView.Adapter<AmountAdapter.AmountViewHolder> {

        ArrayList<String> amounts;
        Context context;
        /**
         * Starts at 0, so the first amount is chosen as soon as the list is bound.
         */
        int selectedIndex = 0;

        public AmountAdapter(ArrayList<String> amounts, Context context) {
            this.amounts = amounts;
            this.context = context;
        }

        @NonNull
        @Override
        public AmountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.amount_item, parent, false);
            return new AmountViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AmountViewHolder holder, int position) {
            holder.amountText.setText(MoneyFormat.formatAmount(amounts.get(position)));
            // Only the selected row gets the themed solid background and white text; every other
            // row gets the default background and black text.
            if (position == selectedIndex) {
                holder.itemView.setBackground(ContextCompat.getDrawable(
                        giftsActivity, giftsActivity.getResourceId(giftsActivity,"drawable","bg_btn_solid_square")));
                holder.amountText.setTextColor(context.getResources().getColor(R.color.white));
                // The voucher amount is set while the selected row binds, so a selection shows in
                // the voucher only after the list redraws.
                updateAmount(position);
            } else {
                holder.itemView.setBackground(context.getDrawable(R.drawable.amount_item_bg));
                holder.amountText.setTextColor(context.getResources().getColor(R.color.black));
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap stores the index and redraws every row, which moves the highlight and
                    // updates the amount through onBindViewHolder.
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return amounts.size();
        }

        public class AmountViewHolder extends RecyclerView.ViewHolder {
            TextView amountText;

            public AmountViewHolder(@NonNull View itemView) {
                super(itemView);
                amountText = itemView.findViewById(R.id.tvAmount);
            }
        }
    }



    /**
     * Marks the recipient as resolved, fills the recipient views and the voucher's payee fields,
     * and shows the gift form. The branch depends on the contact's status and swipeAndPay flags.
     */
    private void selectContact(ContactNumber contactNumber) {
        contactResolved = true;
        sendButton.setBackground(ContextCompat.getDrawable(
                giftsActivity, giftsActivity.getResourceId(giftsActivity,"drawable","bg_btn_solid_10dp")));
                String name = "";
                // A null or blank name is shown as the send_to string.
                if(contactNumber.getName() == null || contactNumber.getName().trim().length() == 0) {
                    name = getString(R.string.send_to);
                } else {
                    name = contactNumber.getName();
                }

                selectedContact = contactNumber;
                // iPay customer found
                if (contactNumber.status && contactNumber.swipeAndPay) {
                    binding.separator.setBackground(ContextCompat.getDrawable(
                            giftsActivity, giftsActivity.getResourceId(giftsActivity,"drawable","bg_ipay_customer")));
                    statusIcon.setImageResource(R.drawable.ico_ipay_customer);
                    contactNameLabel.setText(name);
                    customerStatusLabel.setText(getString(R.string.ipay_customer));
                    payTypeMessage.setText(getResources().getString(R.string.pay_anyone_ipay_msg_gift));
                    voucher.setPayeeUpid(contactNumber.upid);
                    voucher.setPayeeType("IPAY");
                    binding.optionsLayout.setVisibility(View.GONE);
                    // When the contact has no name, a payee name lookup runs; the label changes
                    // only if the reply says "N" for attempt exceeded and holds a non-empty name.
                    if (contactNumber.getName() == null || contactNumber.getName().trim().length() == 0) {
                        new ContactLoaderActivity(giftsActivity, giftsActivity.app, contactNumber.getContactNumber(), new PayeeNameCallback() {
                            @Override
                            public void onSuccess(SendAnyonePayeeNameRequest sendAnyonePayeeNameRequest) {
                                if ("N".equalsIgnoreCase(sendAnyonePayeeNameRequest.getIsAttemptExceed())) {
                                    if(sendAnyonePayeeNameRequest.getPayeeName() != null &&
                                            !sendAnyonePayeeNameRequest.getPayeeName().isEmpty()) {
                                        contactNameLabel.setText(sendAnyonePayeeNameRequest.getPayeeName());
                                    }
                                }
                            }

                            @Override
                            public void onError(String errorMessage) {

                            }
                        });
                    }

                } //Non-iPay Customer found
                else {
                    // Any other contact gets the second payee type, keeps no upid and shows the
                    // options layout.
                    binding.separator.setBackground(ContextCompat.getDrawable(
                            giftsActivity, R.drawable.bg_non_ipay_customer));
                    statusIcon.setImageResource(R.drawable.contacx);
                    contactNameLabel.setText(name);
                    customerStatusLabel.setText(getString(R.string.ipay_customer_non));
                    payTypeMessage.setText(getResources().getString(R.string.pay_anyone_non_ipay_msg_gift));
                    voucher.setPayeeType("NON_IPAY");
                    binding.optionsLayout.setVisibility(View.VISIBLE);
                }

                // The number is stored in both branches, and contactPicked is cleared so later
                // typing in the mobile field looks up contacts again.
                voucher.setPayeeMobileNo(contactNumber.getContactNumber());
                contactPicked = false;
                binding.giftLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Checked by the send button; set by selectContact and cleared by the mobile watcher.
     */
    boolean contactResolved = false;

    /**
     * Set just before onActivityResult writes the picked number into the field, so the watcher
     * does not run a second lookup.
     */
    boolean contactPicked = false;


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the picker started with code 1055 is handled; a cancelled
        // pick leaves the form unchanged.
        if (requestCode == 1055 && resultCode == Activity.RESULT_OK) {
            contactPicked = true;
            // Reads the ContactNumber the picker returned under "contact_number"; setting the text
            // below fires the mobile watcher while contactPicked is true.
            ContactNumber contactNumber = (ContactNumber) data.getSerializableExtra("contact_number");
            mobileInput.setText(contactNumber.getContactNumber());
            selectContact(contactNumber);
        }
    }

    /**
     * Shows the voucher and chosen image in a dialog; only onConfirm sends, and cancelling does
     * nothing.
     */
    private void showProgressThenSend() {

        final GiftVoucherDialog progressDialog = new GiftVoucherDialog(getBaseActivity(), R.style.cl_progress_bar, voucher, selectedImage);
        progressDialog.setListener(new GiftVoucherDialog.VoucherActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                sendVoucher();
            }
        });
        // This dialog is new, so the check does not stop it from opening.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    /**
     * Posts the voucher to the send gift URL at normal priority; on success it opens the payment
     * screen with the server reply, the voucher and the chosen contact.
     */
    public void sendVoucher() {
        String giftSendUrl = giftsActivity.app.getSettings().getSendGiftUrl();
        String settingValue = AccountHelper.getSettingValue(giftsActivity);
        giftsActivity.showProgress(true);

        giftsActivity.app.getApiClient(giftsActivity).post(voucher, giftSendUrl, settingValue, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                giftsActivity.showProgress(false);
                // The progress indicator is hidden before this check, so it is not left showing if
                // the fragment has been detached.
                if (!isAdded()) {
                    return;
                }
                if (statusCode == 200) {
                    Gson gson = new Gson();
                    IpayResponseObject ipayResponseObject = gson.fromJson(response, IpayResponseObject.class);
                    // An HTTP 200 can still carry a failure code in the envelope; only a code
                    // matching success goes on to payment.
                    if (ResponseCode.success.matches(ipayResponseObject.getResponseCode())) {
                        GiftVoucherResponse voucherResponse = gson.fromJson(ipayResponseObject.getResponseObject(), GiftVoucherResponse.class);

                        Intent intent;

                        // Devices on API level 23 (Marshmallow) or higher get ActPaymentUpper, and
                        // older ones get ActPaymentLower.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            intent = new Intent(giftsActivity, ActPaymentUpper.class);
                        } else {
                            intent = new Intent(giftsActivity, ActPaymentLower.class);
                        }
                        // The payment screen gets the Gift payee type by enum name, and the
                        // voucher and contact are passed as Serializable extras.
                        intent.putExtra("payee_type", PayeeTypes.Gift.name());
                        intent.putExtra("voucherResponse", voucherResponse);
                        intent.putExtra("giftVoucher", voucher);
                        intent.putExtra("selectedNumber", selectedContact);
                        startActivity(intent);
                    } else {
                        // Failure replies follow the same handling as the image request: "504"
                        // opens the connection dialog, otherwise the server message is shown, or
                        // the generic server error if there is none.
                        IpayError error = gson.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            giftsActivity.showInfoDialog(getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 0, getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            giftsActivity.showMessage(getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            giftsActivity.showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                }
            }
        }, RequestPriority.NORMAL);
    }

    /**
     * Argument keys used by newInstance and read back in onCreateView; each key must match in both
     * places.
     */
    public static final String KEY_POSITION = "com.dorbetor.mobile.ui.gift.sendgift.KEY_POSITION";

    public static final String KEY_DATA = "com.dorbetor.mobile.ui.gift.sendgift.KEY_DATA";

    public static final String KEY_TEMPLATE = "com.dorbetor.mobile.ui.gift.sendgift.KEY_TEMPLATE";
}
