/*
 * Runs the security-question step of the forgot-password flow: it fetches a user's two challenge
 * questions, collects the answers and posts them for verification. onCreate reads the username
 * extra and calls loadQuestions, which stores the parsed UserChallengeResponse in
 * challengeResponse and shows its first two questions. clickNext checks that both answers are
 * filled before verifyAnswers writes them into that same response object and sends it back with
 * its key. A verified reply opens ActNewPassword, and failures raise dialogs whose request codes
 * onActivityResult turns into a relaunch or a finish.
 */
package com.dorbetor.mobile.ui.questions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.network.ResponseListener;
import app.ui.alert.MessageType;
import api.RequestPriority;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.questions.ChallengeQuestion;
import com.dorbetor.mobile.models.questions.UserChallengeResponse;
import com.dorbetor.mobile.models.questions.VerifyUserChallengeRequest;
import com.dorbetor.mobile.models.questions.VerifyUserChallengeResponse;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

public class ActSecQuestionsVerify extends ActCommon {

    /**
     * Request code given to the wrong-answers dialog; onActivityResult answers it by relaunching
     * this screen.
     */
    protected int retryRequestCode = 1;
    /**
     * Request code given to the dialog that shows a server error message while loading questions;
     * onActivityResult answers it by closing this screen.
     */
    protected int finishRequestCode = 2;

    TextView question1View, question2View;

    EditText answer1Input, answer2Input;

    private String username;
    /**
     * Set only by a successful loadQuestions; verifyAnswers reads its key and question list, so it
     * must be filled before the user submits.
     */
    private UserChallengeResponse challengeResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getResources().getString(R.string.forgot_password), R.drawable.back, true, 0, false);
        setContentView(R.layout.act_sec_questions_verify);
        setupUI(findViewById(R.id.actv_sec_questions_verify));

        answer1Input = findViewById(R.id.etAns1);
        answer2Input = findViewById(R.id.etAns2);

        question1View = findViewById(R.id.tvQue1);
        question2View = findViewById(R.id.tvQue2);

        // Without a username extra no questions are requested and challengeResponse stays null.
        if (getIntent().hasExtra("username")){
            username = getIntent().getStringExtra("username");
            loadQuestions(username);
        }
    }

    public boolean actionBarClick(View v) {
        if (v.getId() == R.id.ivActionBarLeft){
            finish();
        }
        return true;
    }

    /**
     * Checks the answers in order and flags only the first empty one, so with both blank only the
     * first field shows an error; both must be non-empty before verifyAnswers runs.
     */
    public void clickNext(View v){
        String answer1 = answer1Input.getText().toString();
        String answer2 = answer2Input.getText().toString();

        if (answer1.isEmpty()){
            answer1Input.setError(getString(R.string.ans1_required));
        } else if (answer2.isEmpty()){
            answer2Input.setError(getString(R.string.ans2_required));
        } else {
            verifyAnswers(answer1, answer2);
        }
    }

    public void loadQuestions(String username){
        // Uses the client access token, and hides the progress indicator as the first step of
        // every response.
        String url = app.getSettings().getUserChallengeUrl(username);
        String token = app.getSettings().getClientAccessToken();
        showProgress(true);
        app.getApiClient(this).get(null, url, token, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);
                if (statusCode == 200) {
                    Gson g = new Gson();
                    try {
                        // Stored before any parsing, so it is set for every 200 reply, even one
                        // whose body then fails to parse.
                        app.getSettings().setTryMeStatus("try_me_not");
                        IpayResponseObject ipayResponseObject = g.fromJson(response, IpayResponseObject.class);
                        // The payload sits inside the wrapper's responseObject, so it is turned
                        // back into JSON text and parsed a second time into the concrete type.
                        challengeResponse = g.fromJson(ipayResponseObject.getResponseObject().toString(),
                                UserChallengeResponse.class);

                        // Indexes 0 and 1 need at least two questions; a shorter list throws into
                        // the catch below, which then reads the body as an error.
                        question1View.setText(challengeResponse.getQuestions().get(0).getQuestion());
                        question2View.setText(challengeResponse.getQuestions().get(1).getQuestion());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The catch parses the same body again as IpayError; if that also fails,
                        // the exception leaves the listener uncaught.
                        IpayResponseObject ipayResponseObject = g.fromJson(response, IpayResponseObject.class);
                        IpayError iPayError = g.fromJson(ipayResponseObject.getResponseObject().toString(),
                                IpayError.class);
                        // An error code of 504 is treated as a connectivity problem; its dialog
                        // uses code 1012, which onActivityResult handles by closing the screen.
                        if ("504".equalsIgnoreCase(iPayError.getErrorCode())) {
                            String title = getString(R.string.oops);
                            String message = getString(R.string.error_internet_connection);
                            showInfoDialog(title, message, MessageType.CONNECTION, 1012,
                                    getString(R.string.close));

                        } else if (iPayError.getErrorMessage() != null) {
                            String title = getString(R.string.error);
                            String message = iPayError.getErrorMessage();
                            showInfoDialog(title, message, MessageType.ERROR, finishRequestCode, getString(R.string.close));

                        } else {
                            String title = getString(R.string.error);
                            String message = getString(R.string.error_server);
                            // This path uses showMessage with no request code, so the screen stays
                            // open.
                            showMessage(title, message, MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    String title = getString(R.string.error);
                    String message = getString(R.string.error_server);
                    showMessage(title, message, MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * Puts the typed answers into the question objects fetched earlier and sends the whole list
     * with the challenge key as confirmation. For example, answers "blue" and "rex" become the
     * answers of questions 0 and 1, matching the order the questions were shown in.
     */
    public void verifyAnswers(String answer1, String answer2){

        VerifyUserChallengeRequest verifyUserChallengeRequest = new VerifyUserChallengeRequest();
        verifyUserChallengeRequest.setUsername(username);
        verifyUserChallengeRequest.setConfirmation(challengeResponse.getKey());
        challengeResponse.getQuestions().get(0).setAnswer(answer1);
        challengeResponse.getQuestions().get(1).setAnswer(answer2);
        verifyUserChallengeRequest.setAnswers(challengeResponse.getQuestions());

        String url = app.getSettings().getVerifyChallengeUrl();
        String token = app.getSettings().getClientAccessToken();

        showProgress(true);
        // The wrapper is parsed before the try, so the catch only covers reading its payload and
        // the steps after it.
        ResponseListener response = (s, i) -> {
            showProgress(false);
            if (i == 200) {
                Gson g = new Gson();
                IpayResponseObject ipayResponseObject = g.fromJson(s, IpayResponseObject.class);
                try {
                    VerifyUserChallengeResponse verifyResponse = g.fromJson(ipayResponseObject.getResponseObject().toString(),
                            VerifyUserChallengeResponse.class);
                    if (verifyResponse.isVerified()) {
                        Intent intent = new Intent(ActSecQuestionsVerify.this, ActNewPassword.class);
                        // The next screen gets the username and key from the server's reply, not
                        // the values held here.
                        intent.putExtra("username", verifyResponse.getUsername());
                        intent.putExtra("key", verifyResponse.getKey());
                        startActivity(intent);
                        // Finishing removes this screen, so going back from the new-password
                        // screen skips it.
                        finish();
                    } else {
                        String title = getString(R.string.error);
                        String message = getString(R.string.invalid_answers);
                        // Wrong answers go through retryRequestCode, so closing the dialog reloads
                        // the questions on a fresh screen with empty answer fields.
                        showInfoDialog(title, message, MessageType.ERROR, retryRequestCode, getString(R.string.close));
                    }

                } catch (Exception e) {
                    IpayError iPayError =
                            g.fromJson(ipayResponseObject.getResponseObject().toString(), IpayError.class);
                    // Same 504 handling as loadQuestions; the other errors here use showMessage,
                    // leaving the user on this screen to try again.
                    if ("504".equalsIgnoreCase(iPayError.getErrorCode())) {
                        String title = getString(R.string.oops);
                        String message = getString(R.string.error_internet_connection);
                        showInfoDialog(title, message, MessageType.CONNECTION, 1012,
                                getString(R.string.close));
                    } else if (iPayError.getErrorMessage() != null) {
                        // display message that there is some problem on the server
                        showMessage(getString(R.string.error), iPayError.getErrorMessage(), MessageType.ERROR,
                                getString(R.string.close));
                    } else {
                        // display message that there is some problem on the server
                        showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                                getString(R.string.close));
                    }

                }
            } else {
                // display message that there is some problem on the server
                showMessage(getString(R.string.error), getString(R.string.error_server), MessageType.ERROR,
                        getString(R.string.close));
            }
        };

        app.getApiClient(this).post(verifyUserChallengeRequest, url, token, response, RequestPriority.NORMAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relaunches with this screen's own intent so onCreate fetches the questions again, with
        // the username put back before starting. finish runs first, so the old instance is closed
        // and does not stay on the back stack.
        if (requestCode == retryRequestCode) {
            Intent intent = getIntent();
            finish();
            intent.putExtra("username", username);
            startActivity(intent);
        } else if (requestCode == finishRequestCode) {
            finish();
        } else if (requestCode == 1012) {
            finish();
        }
    }
}
