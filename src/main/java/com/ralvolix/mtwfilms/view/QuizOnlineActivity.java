package com.ralvolix.mtwfilms.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quiz screen with a stopwatch. The question list comes as a json string in one of the MOVIES,
 * SERIES, TRIVIA or OFFLINE extras, and questions are shown in shuffled order.
 */
public class QuizOnlineActivity extends Activity {


    public static final String TAG = "QuizOnlineActivity";
    public int score = 0;//count score
    public int mode;//mode selection: 0 competitive, 1 learning
    /**
     * Both are child positions in choiceGroup, 0 to 3 for choices A to D. correctIndex in the json
     * must use the same order.
     */
    public long selectedAnswer, correctAnswer; //index of the selected choice and index of the correct choice from the question json
    /**
     * The json must hold at least this many questions for questionIndex to reach it and end the
     * quiz.
     */
    public int questionCount; //number of questions per quiz
    public char quizType; //quiz type sent to the result screen
    public String questionsJson; //string holding json with all the questions
    /**
     * After each showNextQuestion this is the 1-based number of the question on screen.
     */
    public int questionIndex = 0; //use questionindex to count through our question object list
    // start with zero and increment with showNextQuestion
    public String feedbackMessage;//error message when wrong answer and learning mode
    private TextView questionView, questionCounterView, timerView, modeView;
    private ImageView pictureImage, zoomedPictureImage, zoomButton;
    private RadioButton choiceA, choiceB, choiceC, choiceD;
    private RadioGroup choiceGroup;
    private Button submitButton;
    /**
     * 3000 applies only when mode is neither 0 nor 1.
     */
    private int timeLimitMillis = 3000; //delay before the result screen, set according to mode
    private long startTime = 0L;
    private Handler timerHandler = new Handler();
    private Runnable timerRunnable = new Runnable() {//updates the stopwatch text
        @SuppressLint("DefaultLocale")
        @Override
        public void run() {
            // Uptime clock, so it is unaffected by wall-clock changes. Example: 125400 ms gives
            // 125 s, shown as "2:05".
            long millis = SystemClock.uptimeMillis() - startTime;
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;

            timerView.setText(minutes + ":" + String.format("%02d", seconds));
            // This is the value the result screen receives. It stays null until the first tick,
            // 100 ms after startTimer.
            elapsedTime = minutes + ":" + String.format("%02d", seconds);

            // Reposts itself every 200 ms until stopTimer or onDestroy removes it, so the shown
            // second lags by at most about 200 ms.
            timerHandler.postDelayed(this, 200);
        }
    };
    String elapsedTime;
    private ArrayList<Questions> questions;
    private ArrayList<Integer> shuffledOrder;

    /************************************STOPWATCH********************************************************************************************************/
// set public methods to control time
    private void startTimer() {
        // The zero check makes repeated calls keep the first start time. removeCallbacks keeps a
        // second update loop from running alongside.
        if (startTime == 0L) {
            startTime = SystemClock.uptimeMillis();
            timerHandler.removeCallbacks(timerRunnable);
            timerHandler.postDelayed(timerRunnable, 100);
        }
    }

    // stop the timer and main activity will still handle end
    public void stopTimer() {
        timerHandler.removeCallbacks(timerRunnable);
        // Freezes the display on the last value the stopwatch computed.
        timerView.setText(elapsedTime);
    }

    //open the result screen after the last question
    public void scheduleResultScreen(final int index) {
        // check if on last question
        if (index == questionCount) {
            // set duration for retaining current screen, this changes according to mode
            if (mode == 1) {
                // Learning mode keeps the last question's toast or dialog on screen for 4 s before
                // leaving; competitive mode waits 1 s.
                timeLimitMillis = 4000;
            }
            if (mode == 0) {
                timeLimitMillis = 1000;
            }
            // Each call makes a new Timer whose task runs once, on that Timer's own thread, after
            // timeLimitMillis. startActivity and finish are called from there, and the Timer's
            // thread is then ended.
            final Timer resultTimer = new Timer();
            resultTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Intent resultScreen = new Intent(QuizOnlineActivity.this, ResultActivity.class);
                    Bundle bundle = new Bundle();
                    // depending on gameType connect with bundle
                    if (quizType == 'm') {
                        // Keys carry a prefix per quiz type. Any other quizType, including char 0
                        // when no extra matched, sends a bundle with no entries.
                        bundle.putChar("type", quizType);
                        bundle.putInt("movies_score", score);
                        // index equals questionCount here, so the configured count is sent, not
                        // the size of the json list.
                        bundle.putInt("movies_questions", index);
                        bundle.putString("movies_time", elapsedTime);

                    }
                    if (quizType == 's') {
                        bundle.putChar("type", quizType);
                        bundle.putInt("series_score", score);
                        bundle.putInt("series_questions", index);
                        bundle.putString("series_time", elapsedTime);

                    }
                    if (quizType == 't') {
                        bundle.putChar("type", quizType);
                        bundle.putInt("trivia_score", score);
                        bundle.putInt("trivia_questions", index);
                        bundle.putString("trivia_time", elapsedTime);

                    }
                    if (quizType == 'o') {
                        bundle.putChar("type", quizType);
                        bundle.putInt("offline_score", score);
                        bundle.putInt("offline_questions", index);
                        bundle.putString("offline_time", elapsedTime);

                    }
                    // send bundle to result screen
                    resultScreen.putExtras(bundle);
                    startActivity(resultScreen);
                    finish();
                    resultTimer.cancel();

                }
            }, timeLimitMillis);
        }
    }

    /************************************COMPARE ANSWERS**************************************************************************************************/
// CHECK SELECTED ANSWER, GIVE FEEDBACK ACCORDING TO SELECTING MODE
    public void checkAnswer(long selectedAnswer, long correctAnswer, String correctChoice) {// dialog box is handled from here
        // open the result screen if this was the last question
        scheduleResultScreen(questionIndex);
        // LEARNING mode case, matching answers and update score
        if (mode == 1) {
            // The result task was scheduled above but reads score only when it runs, so this
            // increment is still counted.
            if (selectedAnswer == correctAnswer) {
                score++;
                // we found the correct answer give feedback
                Toast.makeText(QuizOnlineActivity.this, getString(R.string.correct_answer), Toast.LENGTH_SHORT).show();
            } else {
                // show a dialog with the correct answer

                // add vibrator to notify user of wrong answer
                AppUtils.vibrate(getApplicationContext());
                AppUtils.DialogHelper dialogHelper = new AppUtils.DialogHelper();
                // Reads questionView, so checkAnswer must run before showNextQuestion replaces the
                // question text.
                feedbackMessage = getString(R.string.wrong_for_question) + " " + questionView.getText() + getString(R.string.wrong_answer) + " " + correctChoice;
                dialogHelper.showMessageDialog(QuizOnlineActivity.this, feedbackMessage);


            }
        }

        // COMPETITIVE mode case do nothing for wrong answer
        if (mode == 0) {
            if (selectedAnswer == correctAnswer) {
                score++;
            }
        }

    }

    /************************************SCREEN CONTROL********************************************************************************************************/
// create a screen layout according to given question list item
    public void showQuestion(Questions questions) {

        questionView.setText(questions.getQUESTION());


        // PICTURE
        if (!questions.getPICTURE().isEmpty() && !"".equals(questions.getPICTURE())) {
            Picasso.with(this).load(questions.getPICTURE()).placeholder(R.drawable.flag_placeholder).into(pictureImage);
            Picasso.with(this).load(questions.getPICTURE()).placeholder(R.drawable.flag_placeholder).into(zoomedPictureImage);
            // The zoom button is visible only when the question has a picture.
            zoomButton.setVisibility(View.VISIBLE);
        }
        if (questions.getPICTURE().isEmpty() && "".equals(questions.getPICTURE())) {
            // Both images are reset so an empty picture does not leave the previous question's
            // picture showing.
            pictureImage.setImageResource(R.drawable.flag_placeholder);
            zoomedPictureImage.setImageResource(R.drawable.flag_placeholder);
            zoomButton.setVisibility(View.INVISIBLE);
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
    public void parseQuestions(String questionsJson) {
        try {
            // initialize arraylist here
            questions = new ArrayList<>();
            // The list is created before parsing, so malformed json leaves an empty list rather
            // than null.
            JSONArray questionsJsonArray = new JSONArray(questionsJson);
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
                // A 0-based position among the answers, matching choiceGroup child order.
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

        // once questions are parsed with get a shuffled order to pick from in showNextQuestion()
        shuffledOrder = AppUtils.shuffledIndices(questions);

        //show the first question
        showNextQuestion(questions, shuffledOrder);

    }

    // when we get json we start with showing the first question, then
// the next question is not shown until we hit submit
    public void showNextQuestion(ArrayList<Questions> questions, ArrayList<Integer> arrayOfIndices) {
        // Checked before showing, so with questionCount 10 the end screen appears on the submit
        // after the tenth question.
        if (questionIndex == questionCount) {
            stopTimer();
            questionCounterView.setText(getString(R.string.quiz_ended));
            questionView.setText(getString(R.string.quiz_ended_descriptio));
            choiceGroup.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
        } else {
            // Each shown entry is removed from the front of the order list. An empty list leaves
            // the current question and questionIndex unchanged.
            if (arrayOfIndices.size() > 0) {
                showQuestion(questions.get(arrayOfIndices.get(0)));
                arrayOfIndices.remove(0);
                questionIndex++;

            }
            questionCounterView.setText(getString(R.string.question, String.valueOf(questionIndex)));

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    // Leaving before the last question never calls stopTimer, so the stopwatch ends here.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timerHandler.removeCallbacks(timerRunnable);
    }

    /************************************ACTIVITY LIFECYCLE********************************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PrefsHelper prefsHelper = new PrefsHelper(MTWApplication.getAppContext());//initialize class for preferences
        int theme = prefsHelper.getInt("theme", 0);
        ThemeManager.applyActivityTheme(this, theme);

        setContentView(R.layout.activity_quiz);
        //GET THE QUESTIONS NUMBER FROM SETTINGS
        questionCount = prefsHelper.getInt("numberofquestion", 10);
        // Defaults to 0, competitive.
        mode = prefsHelper.getInt("modeselection", 0);


        // INITIALIZE UI ELEMENTS FROM XML
        choiceGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        timerView = (TextView) findViewById(R.id.timer);
        modeView = (TextView) findViewById(R.id.mode);
        ImageView modeIcon = (ImageView) findViewById(R.id.mode_icon);
        questionView = (TextView) findViewById(R.id.textView1);
        questionCounterView = (TextView) findViewById(R.id.question_text);
        pictureImage = (ImageView) findViewById(R.id.quiz_picture);
        zoomedPictureImage = (ImageView) findViewById(R.id.quiz_picture_zoomed);
        zoomButton = (ImageView) findViewById(R.id.zoom_button);
        choiceA = (RadioButton) findViewById(R.id.radio0);
        choiceB = (RadioButton) findViewById(R.id.radio1);
        choiceC = (RadioButton) findViewById(R.id.radio2);
        choiceD = (RadioButton) findViewById(R.id.radio3);
        choiceGroup.clearCheck();


        // Started before parsing, so the stopwatch counts from screen creation.
        startTimer();
        // other initialization comes after json is parsed

        //Create Questionlist inside this activity
        // Movies Quiz
        Intent intent = getIntent();
        // Each matching extra reparses and shows a question, advancing questionIndex, so the
        // launching intent should carry only one of these keys.
        if (intent.hasExtra("MOVIES")) {
            questionsJson = intent.getStringExtra("MOVIES");
            quizType = 'm';
            parseQuestions(questionsJson);

            // Series Quiz
        }
        if (intent.hasExtra("SERIES")) {
            questionsJson = intent.getStringExtra("SERIES");
            quizType = 's';
            parseQuestions(questionsJson);
        }
        // Trivia Quiz
        if (intent.hasExtra("TRIVIA")) {
            questionsJson = intent.getStringExtra("TRIVIA");
            quizType = 't';
            parseQuestions(questionsJson);
        }
        if (intent.hasExtra("OFFLINE")) {
            questionsJson = intent.getStringExtra("OFFLINE");
            quizType = 'o';
            parseQuestions(questionsJson);
        }


        // show the mode on screen
        if (mode == 0) {
            modeView.setText(R.string.mode_competitive);
            modeIcon.setBackgroundResource(R.drawable.mode_competitive);
        }
        if (mode == 1) {
            modeView.setText(R.string.mode_learning);
            modeIcon.setBackgroundResource(R.drawable.mode_learning);
        }


        // submit checks the selected answer
        submitButton = (Button) findViewById(R.id.button1);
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
                    // the radio button holding the correct answer
                    RadioButton chosenAnswer = (RadioButton) choiceGroup.getChildAt((int) correctAnswer);
                    // and display its text in dialog box
                    String correctChoice = (String) chosenAnswer.getText();

                    checkAnswer(selectedAnswer, correctAnswer, correctChoice);//check it

                    // Cleared so the zoomed view does not keep the answered question's picture.
                    zoomedPictureImage.setImageResource(R.drawable.flag_placeholder);

                    showNextQuestion(questions, shuffledOrder);//load next question from arraylist using index
                    // Cleared after the next question is set so no choice starts out selected.
                    choiceGroup.clearCheck();


                }
            }
        });
        // user taps on the picture
        findViewById(R.id.quiz_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageZoomHelper.animateZoom(QuizOnlineActivity.this, false);
            }
        });
        // user taps on the zoom button
        findViewById(R.id.zoom_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageZoomHelper.animateZoom(QuizOnlineActivity.this, true);
            }
        });


    }

}
