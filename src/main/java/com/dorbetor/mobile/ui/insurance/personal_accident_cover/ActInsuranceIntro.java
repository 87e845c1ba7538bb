/*
 * Shows an introduction screen for a personal accident insurance product and lets the user move on
 * to its terms screen. onCreate inflates the layout, wires the toolbar back action, caches three
 * views and renders an HTML summary into the web view, with the premium taken from the
 * "productPrice" extra of the launching intent. When the user moves on, loadInsuranceTnC checks
 * the app settings for associated accounts and then verified accounts. If both pass, it opens the
 * terms screen with the incoming extras forwarded; otherwise it shows a warning or error dialog.
 */
package com.dorbetor.mobile.ui.insurance.personal_accident_cover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;
import com.dorbetor.mobile.ui.insurance.ActInsuranceTnC;
import com.dorbetor.mobile.ui.utility.AppToolBar;

import app.ui.alert.MessageType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ActInsuranceIntro extends ActCommon {
    /**
     * Set once in onCreate; onResume, loadIntroHtml and loadInsuranceTnC dereference these three
     * views, so they rely on onCreate having run first.
     */
    private WebView webView;
    private CheckBox termsCheckBox;
    private TextView buyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_insurance_intro);

        AppToolBar appToolBar = findViewById(R.id.app_tool_bar);
        if (appToolBar != null) {
            appToolBar.setTitle(getString(R.string.insurance));
            // Sends toolbar back taps through onBackPressed, so the toolbar arrow and the system
            // back key both end in the same finish call.
            appToolBar.setBackButtonListener(new Function1<View, Unit>() {
                @Override
                public Unit invoke(View view) {
                    onBackPressed();
                    return null;
                }
            });
        }
        // These lookups must come before loadIntroHtml, which writes into webView straight away.
        webView = (WebView) findViewById(R.id.introWebView);
        termsCheckBox = findViewById(R.id.checkbox);
        buyButton = findViewById(R.id.btnBuy);

        loadIntroHtml();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawable id is looked up at runtime by type "drawable" and name, not through a
        // generated R constant. The background is set again on every resume, not just once in
        // onCreate.
        buyButton.setBackground(ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp")));
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly instead of the superclass back handling, so leaving this screen
        // always just closes it.
        finish();
    }

    private void loadIntroHtml() {
        // Builds the whole page as one HTML string: a centred SVG badge with an inline image, a
        // title, a description, benefits, an age range and a premium line. Only the premium is
        // dynamic. For example, a "productPrice" extra of "1500.00" renders as "LKR 1500.00
        // (Including Taxes) per policy.", read through getValidStringExtra on the current intent.
        String summary = "<div style=\"text-align:center\">\n" +
                "    <svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" width=\"60\" height=\"60\" viewBox=\"0 0 60 60\">\n" +
                "        <defs>\n" +
                "            <clipPath id=\"clip-path\">\n" +
                "                <rect id=\"Rectangle_2359\" data-name=\"Rectangle 2359\" width=\"47\" height=\"27\" transform=\"translate(49 164)\" fill=\"#fff\" />\n" +
                "            </clipPath>\n" +
                "            <pattern id=\"pattern\" preserveAspectRatio=\"none\" width=\"100%\" height=\"100%\" viewBox=\"0 0 392 129\">\n" +
                "                <image width=\"392\" height=\"129\" xlink:href=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAYgAAACBCAYAAADaOy1aAAAAAXNSR0IArs4c6QAAAARnQU1BAACxjwv8YQUAAAAJcEhZcwAADsMAAA7DAcdvqGQAADTkSURBVHhe7Z0JnBXVlf9Pv9fb65W12XdZRQQaEUUhgqIYjRo1Ro0mZmI0jjKZ/8xEZ4yiccwk/8lMwoxJZxLUqNGJIQkWQ8hI7TRbnm+5r8w+tQ9/9tz3eE6dOqcW7enqd9lnYa4wq6Ql/uZP3EmClZIcjPPPcOKPT/5HLPA1dZTWqmr7Trv3aFjJOjl3sUZbSxm9RrvfGvfG31fz/+rW/jo3xIfSUuz1l8ltZK1/8iEv/8K/3oz0ZYGQK7CKQ3aKQCqU+gSL7vw54/9lrq0uVaR0TRUp7Db+++u8dJpvmu/2/yeOfrjnr5QfKLMM0fAeaBNMbaHAzS/2d7/f+a/7aIFgpW2nOdR6+6+Hd0lwPr6vI+pmiv1enHdxvZ8v0nsp/Io/xFm3Ob8rBVMh9yMf4C9+EfKRuAgSoIbbEOM2vnwMtLSRs1LFbpx2GTvrVdgcAZIW+qYv5WxWuCl/HcQtlDoeJmfDwxY+GKJCImX5vYKEHA3SG6ctj6/gQc8/qkuEAy6/5BwHN7kGCtAWATDlUHcxFPH6Uw99DTPEy+YcwC0ByHLr2rfN2cG+0v2wq3DRbCQm5+3m3s33UuPJrfGuX/o8qN3ErC3y8MoDDDKdzumLZfB5OXe5WZP7DVoFzKAW/vdAF4tvMkuuZs+U0o9zm48wjL+P3xP6/yXfafUNE1DhP/aIe2DvfHYZTn8e1PVtfNj6b7z8dW+d9d+FBPHgl+Q/eY1S+LTvVNJ5uEKT/tnf5bC4VSP8bXl0OhqZcqPwMyQQp/eBbnmDAJg0jwpLsvRbzvuVhhlqjnPSWY8p0RjdefMXgMcSuzc0+0WwKGy2pZ5B8U0DLh9b+Y+6fRKlZKFr1UtMj2K8rEoxRUMrNWSY8MkyUkUXN1dfdXbb/eqb/0lPsFfPdxqr2T7T0r1LeTDYcLgEzNU6/4c0tXx5oyBcyB5PvdUrLm9VvGnZzuLzM/PSV+r5f6uYqJ8+Uz2yLvEbvg4pP1kVHedPXwL+N6b1jBqamHfGzo0CZPhnkbC0p6r5RW1YfUA0Ypl1+2V/WC6lqFQyXqGK1K5uhLOHMqCcjZp7hJlbIIxsx1DvJOwvyoeRfIhrfb/nF5eifa2y4Q0tVz9tN1HLeOfNOwbQUglyK3mrc5VRS4B+iPLE9f+o8ieq+hr6j3J2PnVl6wUtiJgeIkvUXHrRWxoybLzK0yMpLw/Qjrr/VJr09jJ+vv/gF/DW78mN8cHbSNfF71sc/rSSm0K+3VrR6YHDM8PqT4sXjdWV6jZxw97j6kpjJqB7ntkw7NwJIGhKa3r74hIV+vv1qh12p5s5QDV9fuKZ5Z4dXS3OUodv94y7P8nOcYOCaZ6KsO8kXrQWX+mwnYQqiF67dU/TnB09nbhn2XWJqF8ZjJaD3hSqGlB+d1FwPkN2Ae3SKr3Db+HplMVr6K4/MAZYHdkgjXVAM7Xry/yQUI3DFzMCO8qmMl1d4mlHmEt9EY4AV+TL6EJqVYxW0oBNgEJdlTbPjoNDm6nE8sT0zM+WgFxJNYzz9Y/1Q9kVZmRUm7crRXf6F9Fw7pX5gfQQgExyHn6k5b1OVeQcgDa/EXhJPkz/xAu0Yw/sY/NfGT2ykCiGZpp5H6fbg6CePT0slJxb4UIGa76cj1X1wHPpzyplhL6AYPZe2d7yQSO68q7bAsHKJS/fp/NvqWhR/cAyH94oEvtQIi76d/2/p2v/nuTpTJc8cuf7/w4ae7OuwTbV5x1WFxbcsLSuBt34bD+d6PDtf9CJLOa0kI8rw8vLgmM4I3sS8aIJo+Zkt8OZzdLWxzPmGjOVL/t/hs4rdXkXh6aF9GzKHgQvHH2p7Q+1r2cF8fSUqz2/IiQ2fmIwm54ksOGWNvBK7RfXMLHNtQV+xq5wkYt3xpf3Gn88zk4/bP2yttrcsvKnzSufHrcZ/XPF+2Zv0Y3qhbHP//O4qDtxkjQ4qKt6jPdtwzHxdHIu0NOdPUdNzrtzVaFqyeVmrQ8pO3POW4FJZzMgehdQWTzbcoQ1H/SK6O+SwJlfcfpJZ0a/hx/Ig7Wtam+rD0n9H4h2XCHYF84G+qs/9TZptflbdeYfxF2mxEfwz9rLzfdNM7Uqd/dfvtlr5tOQKuxzJHtiq70MQ5tmycNZIhsZdVv2wpd6sqP1D/M5cN/mJJdsWzkfCz4d8wAG0uxNiD8MWzZxUHe/vcrtiZtkbPPyT0Dcr8RxRvDCIB+SJ1AMx2PCeZIoq+dHJ/zo56GkjScJBLPpVAAAAAElFTkSuQmCC\" />\n" +
                "            </pattern>\n" +
                "        </defs>\n" +
                "        <g id=\"Group_5717\" data-name=\"Group 5717\" transform=\"translate(-158 -83)\">\n" +
                "            <g id=\"Ellipse_7239\" data-name=\"Ellipse 7239\" transform=\"translate(158 83)\" fill=\"#fff\" stroke=\"#e6e6e6\" stroke-width=\"1\">\n" +
                "                <circle cx=\"30\" cy=\"30\" r=\"30\" stroke=\"none\" />\n" +
                "                <circle cx=\"30\" cy=\"30\" r=\"29.5\" fill=\"none\" />\n" +
                "            </g>\n" +
                "            <g id=\"Mask_Group_4242\" data-name=\"Mask Group 4242\" transform=\"translate(115 -65)\" clip-path=\"url(#clip-path)\">\n" +
                "                <rect id=\"Image_160\" data-name=\"Image 160\" width=\"77\" height=\"25\" transform=\"translate(35 166)\" fill=\"url(#pattern)\" />\n" +
                "            </g>\n" +
                "        </g>\n" +
                "    </svg>\n" +
                "</div>\n" +
                "<p style=\"text-align: center;\"><strong>Personal Accident Cover</strong></p>\n" +
                "<hr style=\"height: 1px; background-color: #c0c0c0;\" />\n" +
                "<div class=\"column\">\n" +
                "    <p>Northwind Personal Accident policy provides compensation for death of insured persons due to accidents and the policy operates 24 hours a day and on world-wide basis</p>\n" +
                "    <p><strong>Key Features of Personal Accident Cover</strong></p>\n" +
                "    <p><strong>Period</strong></p>\n" +
                "    <div>12 Months from the date of purchase.</div>\n" +
                "    <div>(24x7 Worldwide Basis - restricted to incidental travel&nbsp;&nbsp;to overseas only)</div>\n" +
                "    <div>&nbsp;</div>\n" +
                "    <div><strong>Benefits</strong>\n" +
                "        <br />Sum Insured - LKR 1,000,000.00</div>\n" +
                "    <ol>\n" +
                "        <li>Accidental Death.</li>\n" +
                "        <li>Accidental Permanent Total Disablement - Subject to Percentage of Benefits as defined in the table of&nbsp;Benefits Under the Policy.</li>\n" +
                "        <li>Accidental Permanent Partial Disablement - Subject to Percentage of Benefits as defined in the table of&nbsp;Benefits Under the Policy\n" +
                "            <br />(Note: Maximum number of policies - 2 per person at any given time).</li>\n" +
                "    </ol>\n" +
                "    <div><strong>Age Group</strong></div>\n" +
                "    <div>18 to 60 Years</div>\n" +
                "    <div>&nbsp;</div>\n" +
                "    <div><strong>Premium</strong></div>\n" +
                "    <div>LKR " + getValidStringExtra(getIntent(), "productPrice") + " (Including Taxes) per policy.</div>\n" +
                "    <p>For further enquiries and claims, please contact Northwind General Insurance&nbsp;on +00 00 000 0000 or visit https://www.insurer.example/personal-accident-cover .</p>\n" +
                "</div>";
        // With a null base URL the content loads with no origin of its own; "utf-8" is the
        // encoding for the string. The final null leaves no history URL for the page.
        webView.loadDataWithBaseURL(null, summary, "text/html", "utf-8", null);
    }

    /**
     * Finishes only when the clicked view has the ivActionBarLeft id; any other view is ignored.
     * It returns true in both cases.
     */
    public boolean actionBarClick(View fragView) {
        if (fragView.getId() == R.id.ivActionBarLeft)
            finish();
        return true;
    }

    /**
     * Runs two checks in a fixed order. Associated accounts are checked first, then verified
     * accounts, so a user with none of either sees only the associated-accounts warning. Each
     * failure branch passes its own numeric code and button label to showInfoDialog.
     */
    public void loadInsuranceTnC(View sender) {

        if (app.getSettings().hasAssociatedAccounts() == true) {
            if (app.getSettings().hasVerifiedAccounts() == true) {
                Intent tncActivityIntent = new Intent(this, ActInsuranceTnC.class);
                // Copies every extra of the incoming intent, including "productPrice", so the
                // terms screen gets the same product data this screen was started with.
                tncActivityIntent.putExtras(getIntent());

                // The flag is only added when the box is ticked. When it is unticked the extra is
                // absent rather than false, so the receiver must treat a missing "coverIsForMe" as
                // the negative case.
                if (termsCheckBox.isChecked()) {
                    tncActivityIntent.putExtra("coverIsForMe", true);
                }

                startActivity(tncActivityIntent);
            } else {
                // Reached when accounts are associated but none is verified; shown as an error
                // with a close button.
                showInfoDialog(getString(R.string.error), getString(R.string.no_verified_accounts), MessageType.ERROR, 1017, getString(R.string.close));
            }
        } else {
            // Reached when there are no associated accounts at all; shown as a warning whose
            // button is labelled with the add string.
            showInfoDialog(getString(R.string.warning), getString(R.string.no_associated_accounts), MessageType.WARNING, 1021, getString(R.string.add));
        }
    }

}
