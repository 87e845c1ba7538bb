/*
 * Exercises the app's custom input widgets inside a bare Robolectric activity: the four-box PIN
 * field, a titled text field limited by allowed digits and length, the password field with its
 * show/hide eye and strength line, and the card number field. setUp builds a started activity,
 * applies the app theme and installs a vertical LinearLayout as its content. Each test then
 * constructs one widget with an attribute set, attaches it through add, and works on its inner
 * views directly, so every widget sits in a real view hierarchy before it is typed into or
 * focused.
 */
package com.dorbetor.mobile.ipay_ui_components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dorbetor.mobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// No screen of the app is started here, so the plain Application is enough.
@Config(application = android.app.Application.class)
public class IpayFieldsTest {

    private Activity activity;
    private LinearLayout screen;

    @Before
    public void setUp() {
        // The theme is set after setup but before any widget exists, so every widget built later
        // with this activity as its context resolves attributes against the app's style.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(screen);
    }

    /**
     * Generic so the caller gets back the exact type it passed in, which lets a line like
     * IpayOTPField pin = add(new IpayOTPField(...)) compile without a cast.
     */
    private <T extends View> T add(T view) {
        screen.addView(view);
        return view;
    }

    @Test
    public void pinDigitsMoveFocusForwardAndDeleteStepsBack() {
        IpayOTPField pin = add(new IpayOTPField(activity, Robolectric.buildAttributeSet().build()));
        pin.otp_0.requestFocus();

        // Typing a single digit into the first box is expected to move focus on to the second box
        // by itself.
        pin.otp_0.setText("4");
        assertTrue(pin.otp_1.hasFocus());
        pin.otp_1.setText("7");
        pin.otp_2.setText("1");
        pin.otp_3.setText("9");
        // getText joins the four boxes in order, so the digits 4, 7, 1 and 9 read back as "4719".
        assertEquals("4719", pin.getText());

        // The first delete clears the last box's own digit, giving "471". The second delete lands
        // on a box that is now empty, so it is expected to clear the third box and move focus
        // there, giving "47".
        pin.otp_3.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("471", pin.getText());
        pin.otp_3.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("47", pin.getText());
        assertTrue(pin.otp_2.hasFocus());

        // A value shorter than four digits is expected to be ignored and leave "47" as it was. A
        // full four-digit value replaces every box.
        pin.setText("12");
        assertEquals("47", pin.getText());
        pin.setText("2580");
        assertEquals("2580", pin.getText());
    }

    @Test
    public void aFieldKeepsToItsDigitsAndLengthAndShowsItsError() {
        // The attributes supply the title text, a maximum length of 10 and a digits-only filter,
        // and the assertions below check all three.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "Mobile number")
                .addAttribute(R.attr.maxLength, "10")
                .addAttribute(R.attr.digits, "0123456789")
                .build();
        IpayEditTextField mobile = add(new IpayEditTextField(activity, attrs));
        assertEquals("Mobile number", mobile.tvTitle.getText().toString());

        // A value containing a letter is expected to be dropped whole, leaving the box empty
        // rather than keeping "07712". A 13-digit value is expected to be cut to its first 10
        // digits, "0771234567".
        mobile.editText.setText("07712a");
        assertEquals("", mobile.editText.getText().toString());
        mobile.editText.setText("0771234567899");
        assertEquals("0771234567", mobile.editText.getText().toString());

        // After an error is set it shows under the field. Focusing the box is expected to hide the
        // error line and show the title again.
        mobile.setError("Enter a valid mobile number");
        assertEquals(View.VISIBLE, mobile.tvError.getVisibility());
        assertEquals("Enter a valid mobile number", mobile.tvError.getText().toString());
        mobile.editText.requestFocus();
        assertEquals(View.GONE, mobile.tvError.getVisibility());
        assertEquals(View.VISIBLE, mobile.tvTitle.getVisibility());
    }

    @Test
    public void thePasswordEyeShowsAndHidesThePassword() {
        IpayNewPasswordField password = add(new IpayNewPasswordField(activity, Robolectric.buildAttributeSet().build()));
        // The hidden state is the text class combined with the password variation. One click on
        // the eye drops the variation to plain text, and a second click restores it.
        int hidden = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        assertEquals(hidden, password.editText.getInputType());
        assertEquals(View.VISIBLE, password.eye.getVisibility());

        password.eye.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, password.editText.getInputType());
        password.eye.performClick();
        assertEquals(hidden, password.editText.getInputType());

        // The strength indicator reuses the error line: it shows the given label in the
        // medium-strength colour resource.
        password.setStrengthIndicator(password.getPW_STRENGTH_MEDIUM(), "Medium");
        assertEquals("Medium", password.tvError.getText().toString());
        assertEquals(activity.getColor(R.color.ipay_strength_medium), password.tvError.getCurrentTextColor());
    }

    @Test
    public void cardNumbersAreGroupedInFours() {
        IpayCreditCardFields card = add(new IpayCreditCardFields(activity, Robolectric.buildAttributeSet().build()));
        // Sixteen digits set in one step are expected to come back as four groups of four
        // separated by single spaces.
        card.editText.setText("4111111111111111");
        assertEquals("4111 1111 1111 1111", card.editText.getText().toString());
    }
}
