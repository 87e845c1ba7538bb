/*
 * Lets a user pick two security questions, answer them, and save them to the server. onCreate
 * binds the views and refreshes a no-login token, and the token callback then calls loadQuestions
 * to fetch the question sets. The first two sets fill two spinners, each with a "select"
 * placeholder at position 0. The spinner listeners store the chosen index and text, and
 * clickSubmit runs validateAnswers, which calls submitChallenges to post both answers. Reply
 * dialogs use request code 1014 for success and 1012 for connection errors, and onActivityResult
 * routes those codes.
 */
package com.dorbetor.mobile.ui.questions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import api.RequestPriority;

import app.network.ResponseListener;
import app.ui.alert.MessageType;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.questions.ChallengeQuestion;
import com.dorbetor.mobile.models.questions.Question;
import com.dorbetor.mobile.models.questions.QuestionSet;
import com.dorbetor.mobile.models.questions.SetUserChallengeRequest;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseArray;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

import account.AccountHelper;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;

public class ActSecQuestions extends ActCommon {



    Spinner spinnerQuestion1, spinnerQuestion2;
    EditText answer1Input, answer2Input;

    /**
     * Shared state: populateSpinners sets the ids, the spinner listeners set the question texts,
     * validateAnswers sets the answer texts, and submitChallenges reads them all.
     */
    private String questionId1, questionId2, questionText1, questionText2, answerText1, answerText2;
    /**
     * Both indexes start at 0, since the int default covers the first one. Index 0 is the
     * placeholder, so 0 means no question chosen yet.
     */
    private int selectedIndex1, selectedIndex2 = 0;

    /**
     * Checks run in order: question 1, answer 1, question 2, answer 2. A missing question opens an
     * error dialog, while a missing answer sets an error on its field. Answers are not trimmed, so
     * an answer made only of spaces counts as non-empty.
     */
    private void validateAnswers() {
        answerText1 = answer1Input.getText().toString();
        answerText2 = answer2Input.getText().toString();

        if (selectedIndex1 == 0) {
            showMessage(getString(R.string.error), getString(R.string.que1_required), MessageType.ERROR, getString(R.string.close));
        } else if (answerText1.isEmpty()) {
            answer1Input.setError(getString(R.string.ans1_required));
        } else if (selectedIndex2 == 0) {
            showMessage(getString(R.string.error), getString(R.string.que2_required), MessageType.ERROR, getString(R.string.close));
        } else if (answerText2.isEmpty()) {
            answer2Input.setError(getString(R.string.ans2_required));
        } else {

            // The customer id is passed as qId, and submitChallenges uses it to build the
            // challenges URL.
            submitChallenges(app.getSettings().getCustomerId());
        }
    }

    /**
     * Reads qSet.get(0) and qSet.get(1), so it needs at least two sets. With fewer, an
     * IndexOutOfBoundsException is thrown, which loadQuestions' catch block handles. Because the
     * placeholder sits at position 0, spinner position p shows question p-1 of its set. For
     * example, set 0 holding A and B gives [select, A, B], and position 2 yields "B".
     */
    private void populateSpinners(List<QuestionSet> qSet) {
        final List<String> domainList1 = new ArrayList<String>();
        final List<String> domainList2 = new ArrayList<String>();

        domainList1.add(getResources().getString(R.string.select));
        domainList2.add(getResources().getString(R.string.select));

        for (int j = 0; j < 2; j++) {
            List<Question> qList = qSet.get(j).getQuestionlist();
            for (Question q : qList) {
                if (j == 0) {
                    // Reassigned on every question, so after the loop it holds the set id of the
                    // last question in its set.
                    questionId1 = q.getQuestionSetId();
                    domainList1.add(q.getQuestion());
                } else {
                    // Second lot
                    questionId2 = q.getQuestionSetId();
                    domainList2.add(q.getQuestion());
                }
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, domainList1);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        // Apply the adapter to the spinner
        spinnerQuestion1.setAdapter(adapter);
        // Spinners can report their initial position 0 here as well, which stores index 0 and the
        // placeholder text until the user picks a question.
        spinnerQuestion1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex1 = position;
                questionText1 = domainList1.get(position);
                answer1Input.requestFocus();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, domainList2);
        // Specify the layout to use when the list of choices appears
        adapter2.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        // Apply the adapter to the spinner
        spinnerQuestion2.setAdapter(adapter2);
        spinnerQuestion2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Moves focus to the second answer only when the first answer has non-blank text.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex2 = position;
                questionText2 = domainList2.get(position);
                String answer1 = answer1Input.getEditableText().toString().trim();
                if (answer1.length() > 0) {
                    answer2Input.requestFocus();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }


    /**
     * Shows progress before building the request. The two challenges carry order "0" and "1", with
     * primary and verified set to false. The value from AccountHelper goes in the credential
     * position of post, and the username comes from settings.
     */
    private void submitChallenges(int qId) {
        showProgress(true);
        String token = app.getSettings().getChallengesUrl(qId);
        String userId = AccountHelper.getSettingValue(this);

        ChallengeQuestion chQue1 = new ChallengeQuestion();
        chQue1.setAnswer(answerText1);
        chQue1.setQuestion(questionText1);
        chQue1.setId(questionId1);
        chQue1.setOrder("0");
        chQue1.setPrimary(false);
        chQue1.setVerified(false);

        ChallengeQuestion chQue2 = new ChallengeQuestion();
        chQue2.setAnswer(answerText2);
        chQue2.setQuestion(questionText2);
        chQue2.setId(questionId2);
        chQue2.setOrder("1");
        chQue2.setPrimary(false);
        chQue2.setVerified(false);

        List<ChallengeQuestion> chList = new ArrayList<ChallengeQuestion>();
        chList.add(chQue1);
        chList.add(chQue2);

        SetUserChallengeRequest userChal = new SetUserChallengeRequest();
        userChal.setChallenges(chList);
        userChal.setUsername(app.getSettings().getUserName());

        app.getApiClient(this).post(userChal, token, userId, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);

                // Handled like the password screen: non-200 gets the generic error, "000" means
                // success and shows a dialog with code 1014, and error code "504" shows a
                // connection dialog with code 1012.
                if (statusCode == HttpsURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    IpayResponseObject resultResponse = gson.fromJson(response, IpayResponseObject.class);

                    if (resultResponse.getResponseCode().equals("000")) {
                        //success
                        showInfoDialog( getString(R.string.success), getString(R.string.questions_add_success), MessageType.SUCCESS, 1014, getString(R.string.err_continue));
                    } else {
                        IpayError error = gson.fromJson(resultResponse.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog( getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));
                        } else if (error.getErrorMessage() != null) {
                            showMessage( getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage( getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    showMessage( getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        }, RequestPriority.NORMAL);
    }


    public boolean actionBarClick(View view) {

        if (view.getId() == R.id.ivActionBarLeft) {
            finish();
        }

        return true;
    }

    /**
     * GETs the question sets for the stored username. The body is parsed as IpayResponseArray, and
     * its responseObject is re-serialized and read as a JSONArray so that each element can become
     * a QuestionSet.
     */
    public void loadQuestions() {
        String username = app.getSettings().getUserName();

        String token = app.getSettings().getClientAccessToken();
        showProgress(true);

        app.getApiClient(this).get(null, app.getSettings().getQuestionSetsUrl(username), token, new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                showProgress(false);

                if (statusCode == HttpsURLConnection.HTTP_OK) {
                    Gson gson = new Gson();
                    try {
                        IpayResponseArray responseArry = gson.fromJson(response, IpayResponseArray.class);
                        List<QuestionSet> questionlist = new ArrayList<QuestionSet>();
                        JSONArray jarray = new JSONArray(responseArry.getResponseObject().toString());
                        for (int o = 0; o < jarray.length(); o++) {
                            QuestionSet q = gson.fromJson(jarray.get(o).toString(), QuestionSet.class);
                            questionlist.add(q);
                        }
                        populateSpinners(questionlist);
                    } catch (Exception e) {
                        e.printStackTrace();

                        IpayResponseObject res = gson.fromJson(response, IpayResponseObject.class);
                        IpayError error = gson.fromJson(res.getResponseObject().toString(), IpayError.class);
                        if ("504".equalsIgnoreCase(error.getErrorCode())) {
                            showInfoDialog( getString(R.string.oops), getString(R.string.error_internet_connection), MessageType.CONNECTION, 1012, getString(R.string.close));

                        } else if (error.getErrorMessage() != null) {
                            showMessage( getString(R.string.error), error.getErrorMessage(), MessageType.ERROR, getString(R.string.close));
                        } else {
                            showMessage( getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                        }
                    }
                } else {
                    showMessage( getString(R.string.error), getString(R.string.error_server), MessageType.ERROR, getString(R.string.close));
                }
            }
        });
    }

    /**
     * 1014, after a successful save, opens home and closes this screen, while 1012 only closes it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1014) {
            openHome2();
            finish();
        } else if (requestCode == 1012) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getResources().getString(R.string.sec_questions), R.drawable.back, true, 0, false);
        setContentView(R.layout.act_sec_questions);
        setupUI(findViewById(R.id.actv_sec_questions));
        answer1Input = (EditText) findViewById(R.id.etAns1);
        answer2Input = (EditText) findViewById(R.id.etAns2);

        spinnerQuestion1 = (Spinner) findViewById(R.id.spnQue1);
        spinnerQuestion2 = (Spinner) findViewById(R.id.spnQue2);

        // loadQuestions runs in the callback whatever status the token refresh returns.
        refreshNoLoginToken(new ResponseListener() {
            @Override
            public void onResponse(String response, int statusCode) {
                loadQuestions();
            }
        });

    }

    /**
     * Opens home without finishing this activity, so it stays on the back stack.
     */
    public void clickLater(View view) {
        openHome2();
    }

    public void clickSubmit(View view) {
        validateAnswers();
    }

}
