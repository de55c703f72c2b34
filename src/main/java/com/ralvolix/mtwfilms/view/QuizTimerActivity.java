package com.ralvolix.mtwfilms.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.ralvolix.mtwfilms.R;
import com.ralvolix.mtwfilms.model.Questions;
import com.ralvolix.mtwfilms.presenter.ImageZoomHelper;
import com.ralvolix.mtwfilms.util.AppUtils;
import com.ralvolix.mtwfilms.util.PrefsHelper;
import com.ralvolix.mtwfilms.util.ThemeManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Timed challenge. Questions come as json in the CHALLENGE extra, are hidden until begin is
 * tapped, and the run ends when the countdown finishes or a checkpoint trips.
 */
public class QuizTimerActivity extends Activity {


    public static final String TAG = "QuizTimerActivity";
    public long selectedAnswer, correctAnswer; //index of the selected choice and index of the correct choice from the question json
    private TextView questionView, questionCounterView, timerView, pressPromptView;
    private ImageView pictureImage, zoomedPictureImage, challengeImage;
    private RadioButton choiceA, choiceB, choiceC, choiceD;
    private RadioGroup choiceGroup;
    /**
     * Two minutes. The checkpoints in onTick assume this length, and the value is also sent as
     * challenge_time in milliseconds.
     */
    private int timeLimitMillis = 120000; //default
    private ArrayList<Questions> questions;
    private ArrayList<Integer> shuffledOrder;
    public char quizType; //quiz type sent to the result screen
    public int score = 0;//count score
    public int questionCount; //number of questions from settings
    public String challengeJson; //string holding json with all the questions
    /**
     * Counts questions shown, including the first one loaded before begin is tapped, so it runs
     * one ahead of the answered count.
     */
    public int questionIndex = 0; //use questionindex to count through our question object list
    // start with zero and increment with showNextQuestion
    public String exitMessage;
    /**
     * reference to the counter  timer
     **/
    private CountDownTimer countDownTimer;

    /**
     * go back to home activity and show we had an error
     * put a warning message in the intent
     */
    private void returnHomeWithError() {
        // Cancelling first keeps onFinish from opening the result screen after home has been
        // started.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        exitMessage = QuizTimerActivity.this.getString(R.string.wrong_behaviour);
        Intent home = new Intent(this, HomeActivity.class);
        home.putExtra("game_stop", exitMessage);
        startActivity(home);
        finish();

    }

    // don't show anything except instruction
    public void showChallengeIntro() {
        // Hides the question views and shows only the prompt until begin is tapped.
        pictureImage.setImageResource(R.drawable.flag_placeholder);
        zoomedPictureImage.setImageResource(R.drawable.flag_placeholder);
        questionCounterView.setVisibility(View.INVISIBLE);
        pressPromptView.setVisibility(View.VISIBLE);
        questionView.setVisibility(View.INVISIBLE);
        choiceGroup.setVisibility(View.GONE);
        pictureImage.setVisibility(View.GONE);
        zoomedPictureImage.setVisibility(View.GONE);
    }


    /************************************COMPARE ANSWERS**************************************************************************************************/
// CHECK SELECTED ANSWER AND UPDATE SCORE
    public void checkAnswer(long selectedAnswer, long correctAnswer) {
        if (selectedAnswer == correctAnswer) {
            score++;

        }

    }

    /************************************SCREEN CONTROL********************************************************************************************************/
// create a screen layout according to given question list item
    public void showQuestion(Questions questions) {
        questionView.setText(questions.getQUESTION());


        if (!questions.getPICTURE().isEmpty() && !"".equals(questions.getPICTURE())) {
            Picasso.with(this).load(questions.getPICTURE()).placeholder(R.drawable.flag_placeholder).into(pictureImage);
            Picasso.with(this).load(questions.getPICTURE()).placeholder(R.drawable.flag_placeholder).into(zoomedPictureImage);
        }
        if (questions.getPICTURE().isEmpty() && "".equals(questions.getPICTURE())) {
            pictureImage.setImageResource(R.drawable.flag_placeholder);
            zoomedPictureImage.setImageResource(R.drawable.flag_placeholder);
        }
// CHOICES
        choiceA.setText(questions.getCHOICE_A());
        choiceB.setText(questions.getCHOICE_B());
        choiceC.setText(questions.getCHOICE_C());
        choiceD.setText(questions.getCHOICE_D());

        // we need to share this with checkAnswer()
        correctAnswer = questions.getANSWER();


    }

// GET JSON STRING FROM MAIN ACTIVITY AND TURN IT TO ARRAY LIST QUESTIONS WE CAN USE
    public void parseQuestions(String challengeJson) {
        try {
            // initialize arraylist here
            questions = new ArrayList<>();
            // The list is created before parsing, so malformed json leaves an empty list rather
            // than null.
            JSONArray questionsJsonArray = new JSONArray(challengeJson);
            for (int i = 0; i < questionsJsonArray.length(); i++) {
                JSONObject question = questionsJsonArray.getJSONObject(i);
                JSONArray answersArray = question.getJSONArray("answers");
                // Each question must carry at most four answers. Missing ones leave the later
                // choices null.
                String answersList[] = new String[4];
                for (int j = 0; j < answersArray.length(); j++) {
                    answersList[j] = answersArray.getString(j);
                }
                long id = question.getLong("id");
                String questionText = question.getString("question");
                String picture = question.getString("picture");
                String choice_a = answersList[0];
                String choice_b = answersList[1];
                String choice_c = answersList[2];
                String choice_d = answersList[3];
                int correctAnswer = question.getInt("correctIndex");
                //create a question from the parsed fields
                Questions q = new Questions(id, questionText, picture, choice_a, choice_b, choice_c, choice_d, correctAnswer);
                questions.add(q);
            }
        } catch (JSONException e) {
            // Parsing stops at the first bad entry. Questions added before it are still shuffled
            // and shown.
            e.printStackTrace();
        }
        // Each shown question removes its index from the front of this list.
        shuffledOrder = AppUtils.shuffledIndices(questions);
        //show 1st one
        showNextQuestion(questions, shuffledOrder);
    }

    public void showNextQuestion(ArrayList<Questions> questions, ArrayList<Integer> arrayOfIndices) {
        // Only the countdown ends a challenge. Once the list is empty, the last question stays and
        // questionIndex stops growing. Its answer is cleared, so submitting it again scores nothing.
        if (arrayOfIndices.size() > 0) {
            showQuestion(questions.get(arrayOfIndices.get(0)));
            arrayOfIndices.remove(0);
            questionIndex++;

        } else correctAnswer = -1;
        questionCounterView.setText(getString(R.string.question, String.valueOf(questionIndex)));
    }

    // send expanded bundle and end session
    public void finishWithResult() {
        Intent resultScreen = new Intent(QuizTimerActivity.this, ResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putChar("type", quizType);
        // get score, shown questions, time and put to bundle for result
        bundle.putInt("challenge_score", score);
        // Shown questions, counting the one still on screen when time ran out.
        bundle.putInt("challenge_questions", questionIndex);
        // The full limit, not a measured time, since this method is reached only from onFinish.
        bundle.putInt("challenge_time", timeLimitMillis);

        resultScreen.putExtras(bundle);
        startActivity(resultScreen);
        finish();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // stop the timer
        if (countDownTimer != null) {
            // Without the cancel, onFinish would still fire and open the result screen after
            // leaving.
            countDownTimer.cancel();
        }
        // end the question workflow
        finish();
    }

    // A countdown left running would open the result screen from the destroyed screen.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /************************************ACTIVITY LIFECYCLE********************************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PrefsHelper prefsHelper = new PrefsHelper(QuizTimerActivity.this);//initialize class for preferences
        int theme = prefsHelper.getInt("theme", 0);
        ThemeManager.applyActivityTheme(this, theme);

        setContentView(R.layout.activity_quiz_challenge);
        //GET THE QUESTIONS NUMBER FROM SETTINGS
        questionCount = prefsHelper.getInt("numberofquestion", 10);


        // INITIALIZE UI ELEMENTS FROM XML
        choiceGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        timerView = (TextView) findViewById(R.id.timer);
        TextView modeView = (TextView) findViewById(R.id.mode);
        ImageView modeIcon = (ImageView) findViewById(R.id.mode_icon);
        questionView = (TextView) findViewById(R.id.textView1);
        questionCounterView = (TextView) findViewById(R.id.question_text);
        pressPromptView = (TextView) findViewById(R.id.question_press);
        pictureImage = (ImageView) findViewById(R.id.quiz_picture);
        zoomedPictureImage = (ImageView) findViewById(R.id.quiz_picture_zoomed);
        challengeImage = (ImageView) findViewById(R.id.challenge_image);

        choiceA = (RadioButton) findViewById(R.id.radio0);
        choiceB = (RadioButton) findViewById(R.id.radio1);
        choiceC = (RadioButton) findViewById(R.id.radio2);
        choiceD = (RadioButton) findViewById(R.id.radio3);
        choiceGroup.clearCheck();


        //Create Questionlist inside this activity
        // Challenge Quiz
        Intent intent = getIntent();
        // questions and shuffledOrder are set only here, so submit depends on the launch intent
        // carrying this extra.
        if (intent.hasExtra("CHALLENGE")) {
            challengeJson = intent.getStringExtra("CHALLENGE");
            quizType = 'c';
            parseQuestions(challengeJson);

        }


        modeView.setText(R.string.mode_challenge);
        modeIcon.setBackgroundResource(R.drawable.mode_challenge);


// find the start Button
        Button beginButton = (Button) findViewById(R.id.start_quiz);
        Button  submitButton = (Button) findViewById(R.id.button1);

        // Must follow parseQuestions, which has already filled in the first question. This hides
        // it until begin is tapped.
        showChallengeIntro();
        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // create a countdown timer with callback
                // when finished this timer invokes the result workflow
                countDownTimer = new CountDownTimer(timeLimitMillis, 1000L) {


                    @Override
                    public void onFinish() {
                        // Reached only when the full limit elapses without a cancel.
                        finishWithResult();

                    }

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Whole seconds left, truncated: 119400 ms shows 119.
                        timerView.setText(String.valueOf(millisUntilFinished / 1000));
                        // too many questions answered at these points in time counts as wrong behaviour
                        if (110 == millisUntilFinished / 1000 && questionIndex > 10) {
                            returnHomeWithError();
                            countDownTimer.cancel();
                        }
                        if (100 == millisUntilFinished / 1000 && questionIndex > 25) {
                            returnHomeWithError();
                            countDownTimer.cancel();
                        }
                        if (60 == millisUntilFinished / 1000 && questionIndex > 45) {
                            returnHomeWithError();
                            countDownTimer.cancel();
                        }
                        if (10 == millisUntilFinished / 1000 && questionIndex > 85) {
                            returnHomeWithError();
                            countDownTimer.cancel();
                        }


                    }


                }.start();// so start after initializing

                // vibrate when the challenge starts
                AppUtils.vibrate(getApplicationContext());
                questionView.setVisibility(View.VISIBLE);
                questionCounterView.setVisibility(View.VISIBLE);
                pressPromptView.setVisibility(View.GONE);
                choiceGroup.setVisibility(View.VISIBLE);
                beginButton.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
                challengeImage.setVisibility(View.GONE);
                pictureImage.setVisibility(View.VISIBLE);

            }
        });

// submit checks the selected answer
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean empty = choiceGroup.getCheckedRadioButtonId() == View.NO_ID;

                // if empty ask to select an answer
                if (empty) {
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.select_answer), Toast.LENGTH_SHORT).show();

                }
                if (!empty) {
                    // Check which radio button was selected use index
                    int checkedId = choiceGroup.getCheckedRadioButtonId();
                    View radioButton = choiceGroup.findViewById(checkedId);
                    // Relies on the four radio buttons being choiceGroup's only children, in A to
                    // D order, so idx matches correctIndex.
                    int idx = choiceGroup.indexOfChild(radioButton);
                    selectedAnswer = idx;

                    checkAnswer(selectedAnswer, correctAnswer);//check it

                    // Cleared so the zoomed view does not keep the answered question's picture.
                    zoomedPictureImage.setImageResource(R.drawable.flag_placeholder);

                    showNextQuestion(questions, shuffledOrder);//load next question from arraylist using index
                    // Cleared after the next question is set so no choice starts out selected.
                    choiceGroup.clearCheck();


                }
            }
        });

        // user taps on the picture
         pictureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageZoomHelper.animateZoom(QuizTimerActivity.this, false);
            }
        });
        // user taps on the zoom button
        findViewById(R.id.zoom_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageZoomHelper.animateZoom(QuizTimerActivity.this, true);
            }
        });


    }

}
