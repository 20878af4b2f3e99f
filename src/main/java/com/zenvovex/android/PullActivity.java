/*
 * Fetches the current poll question with its votes from the backend and lists each answer with its
 * vote count and share. onCreate builds a Retrofit client on Utils.HOST and queues the request for
 * the question held in MyProperties, with this activity as the callback. onResponse then writes
 * the question into the title view and adds one text row per answer to the responses layout.
 */
package com.zenvovex.android;

import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvovex.android.dao.MyProperties;
import com.zenvovex.android.model.Question;
import com.zenvovex.android.retrofit.NewsAPI;
import com.zenvovex.android.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Results of the current poll question: each answer with its number of votes and its share.
 */
public class PullActivity extends AppCompatActivity implements Callback<Question> {

    private TextView questionView;
    private LinearLayout responsesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pull);
        questionView = findViewById(R.id.question);
        responsesView = findViewById(R.id.responses);

        // Lenient parsing lets Gson accept JSON that strict mode would reject.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Utils.HOST)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        NewsAPI service = retrofit.create(NewsAPI.class);
        // MyProperties must already hold a question. The call runs in the background, and its
        // answer reaches onResponse or onFailure on the main thread.
        service.loadPullsQuestion(MyProperties.getInstance().getQuestion().getId()).enqueue(this);
    }

    @Override
    public void onResponse(Call<Question> call, Response<Question> response) {
        Question question = response.body();
        // An unsuccessful reply has no body, so only the empty layout stays on screen.
        if (question == null) {
            return;
        }
        questionView.setText(question.getName());
        // This first pass sums the votes of every answer so that the second pass can show each
        // answer's share.
        int total = 0;
        for (com.zenvovex.android.model.Response answer : question.getResponses()) {
            total += answer.getPulls().size();
        }
        for (com.zenvovex.android.model.Response answer : question.getResponses()) {
            int votes = answer.getPulls().size();
            TextView row = new TextView(this);
            row.setTextSize(16);
            // Integer division truncates, so 1 vote out of 3 gives 100 / 3 = 33 %. When there are
            // no votes at all, the share is 0 rather than a division by zero.
            row.setText(answer.getName() + " : " + votes + " vote(s) - " + (total == 0 ? 0 : votes * 100 / total) + " %");
            responsesView.addView(row);
        }
    }

    @Override
    public void onFailure(Call<Question> call, Throwable t) {
        // A failed call is only logged, and the screen keeps its empty layout.
        Log.d("PullActivity", "Error Happened" + t.getMessage());
    }
}
