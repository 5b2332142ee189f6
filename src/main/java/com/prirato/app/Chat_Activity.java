/*
 * Runs a two-party message thread between the signed-in user and the id passed as "ID", where
 * "SENDER" gives the user's role ("0" for customer). getData posts to /chat/getMsg and
 * parsingLoginResponse replaces the whole message list. It runs once in onCreate and then every 15
 * seconds from a Timer that hands each run back to the main thread. Sending goes through
 * apiTask.chat, and when the send reply has flag 101, callback calls getData so the new message
 * appears. onDestroy cancels the timer.
 */
package com.prirato.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirato.app.Adapter.MessageAdapter;
import com.prirato.app.Model.Message;
import com.prirato.app.Model.ReviewListModel;
import com.prirato.app.Rretrofit.ApiTask;
import com.prirato.app.Rretrofit.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Chat_Activity extends AppCompatActivity {
    /**
     * Static and reassigned in onCreate. It supplies the api_token used by both the send and fetch
     * requests.
     */
    public static SharedPreferences sharedPreferences;
    ImageView imgSend;
    /**
     * The "SENDER" extra. "0" means the user is the customer and any other value means the seller.
     * It chooses the id order in requests and which sender code counts as "You".
     */
    String User_TYPE = "";
    MessageAdapter messageAdapter;
    public ApiTask apiTask;
    /**
     * The list shared with MessageAdapter. It is cleared and refilled in place on each successful
     * fetch.
     */
    List<Message> msg;
    /**
     * The id of the other party. When the "ID" extra is missing, the concatenation turns it into
     * the string "null".
     */
    String User_Select = "";
    Timer timer;
    private ImageView backFollower;
    private TextView title;
    private ListView messagesView;
    private CircleImageView imgProfile;
    private EditText editText;

    /**
     * Serves only sendMessageApi. Both paths dismiss the progress dialog that sendMessageApi
     * shows, and only a reply with flag 101 triggers a refresh.
     */
    Callback<ReviewListModel> callback = new Callback<ReviewListModel>() {
        @Override
        public void onResponse(Call<ReviewListModel> call, Response<ReviewListModel> response) {
            Utils.dismissProgressDialog();
            if (response != null && response.body() != null) {
                if (response.body().getFlag() == 101) {
                    getData();
                }
            }

        }

        @Override
        public void onFailure(Call<ReviewListModel> call, Throwable t) {
            Utils.dismissProgressDialog();
            if (call != null && t != null) {
                Log.e("RESP", "" + t.getMessage());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        sharedPreferences = getSharedPreferences("krishi", Context.MODE_PRIVATE);
        apiTask = new ApiTask();
        msg = new ArrayList<>();
        User_Select = "" + getIntent().getStringExtra("ID");
        User_TYPE = getIntent().getStringExtra("SENDER");
        init();


        getData();
        // Created on the main thread, so runnables posted to it from the timer thread run on the
        // main thread.
        final Handler handler = new Handler();
         timer = new Timer();
        // refresh the conversation every 15 seconds
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            getData();

                        } catch (Exception e) {
                            Log.e("the exe ", "" + e);
                        }
                    }
                });
            }
        };
        // A delay of 0 makes the first timer run happen at once, in addition to the getData call
        // above; after that it repeats every 15000 ms until onDestroy cancels it.
        timer.schedule(doAsynchronousTask, 0L, 15000);
    }

    private void init() {
        backFollower = (ImageView) findViewById(R.id.backFollower);
        title = (TextView) findViewById(R.id.textFollowerHeader);
        // The "USER" extra becomes the header, and parsingLoginResponse reuses it as the name on
        // the other party's messages.
        title.setText("" + getIntent().getStringExtra("USER"));
        backFollower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imgSend = (ImageView) findViewById(R.id.imgSend);

        editText = (EditText) findViewById(R.id.editText);
        messageAdapter = new MessageAdapter(Chat_Activity.this, msg);
        messagesView = (ListView) findViewById(R.id.messages_view);
        messagesView.setAdapter(messageAdapter);

        messagesView.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                messagesView.setSelection(messageAdapter.getCount() - 1);
            }
        });
        imgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so whitespace-only input sends nothing and leaves the box
                // unchanged.
                String MSG = editText.getText().toString().trim();
                if (!MSG.equalsIgnoreCase("")) {
                    editText.setText("");
                    sendMessageApi(MSG);

                }
            }
        });
    }

    private void sendMessageApi(String msg) {
        Utils.showProgressDialog(Chat_Activity.this);
        // In both branches the customer's id takes the first slot and the seller's id the second,
        // which matches the customer_id and seller_id mapping in getData.
        if (User_TYPE.equalsIgnoreCase("0")) {
            apiTask.chat(MarsApplication.mUserBean.getId(), User_Select, MarsApplication.URL_KEY, "send_message", sharedPreferences.getString("api_token", ""), msg, User_TYPE, callback);
        } else {
            apiTask.chat(User_Select, MarsApplication.mUserBean.getId(), MarsApplication.URL_KEY, "send_message", sharedPreferences.getString("api_token", ""), msg, User_TYPE, callback);
        }


    }

    /**
     * Fetches the whole conversation, without a loading dialog, for the pair of ids worked out
     * from User_TYPE. It is called on start, on each timer run, and after a successful send.
     */
    private void getData() {
        try {
            ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("key", "" + MarsApplication.URL_KEY));
            nameValuePairs.add(new BasicNameValuePair("tag", "send_message"));
            nameValuePairs.add(new BasicNameValuePair("token", "" + sharedPreferences.getString("api_token", "")));

            if (User_TYPE.equalsIgnoreCase("0")) {
                nameValuePairs.add(new BasicNameValuePair("customer_id", MarsApplication.mUserBean.getId()));
                nameValuePairs.add(new BasicNameValuePair("seller_id", User_Select));
            } else {
                nameValuePairs.add(new BasicNameValuePair("seller_id", MarsApplication.mUserBean.getId()));
                nameValuePairs.add(new BasicNameValuePair("customer_id", User_Select));

            }


            WebServiceHandler webServiceHandler = new WebServiceHandler();
            webServiceHandler.ClearAll();
            webServiceHandler.Prepare();
            webServiceHandler.setPostParameter("/chat/getMsg", nameValuePairs);
            webServiceHandler.FireCallPost_without_loading(Chat_Activity.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    // The reply is parsed on the UI thread because parsing updates the adapter.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parsingLoginResponse(responce);
                            Log.e("the param response ", "" + responce);
                        }
                    });
                }

                @Override
                public void FailerCB(String responce) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a message as the user's own when its "sender" code matches the user's role. For
     * example, with User_TYPE "1" (seller), sender "1" gives "You" and sender "0" gives the header
     * name. A missing key or a reply that isn't JSON throws, and the exception is only printed.
     */
    public void parsingLoginResponse(final String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int flag = jsonObject.optInt("flag");
            if (flag == 101) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null) {
                    // read into a new list first, so a reply that breaks off keeps the shown messages
                    List<Message> fresh = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Message message = new Message();
                        JSONObject obj = jsonArray.getJSONObject(i);


                        message.setText(obj.getString("message"));

                        message.setTime(obj.getString("created_date"));

                        // sender "0" is the customer, "1" the seller
                        if (User_TYPE.equalsIgnoreCase("0")) {
                            if (obj.getString("sender").equalsIgnoreCase("0")) {
                                message.setName("You");
                                message.setBelongsToCurrentUser(true);
                            } else {
                                message.setName(title.getText().toString());

                                message.setBelongsToCurrentUser(false);
                            }

                        } else {
                            if (obj.getString("sender").equalsIgnoreCase("1")) {
                                message.setName("You");
                                message.setBelongsToCurrentUser(true);
                            } else {
                                message.setName(title.getText().toString());

                                message.setBelongsToCurrentUser(false);
                            }

                        }

                        fresh.add(message);


                    }
                    msg.clear();
                    msg.addAll(fresh);
                    messageAdapter.notifyDataSetChanged();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
         // Stops later refreshes so the timer thread does not keep posting getData after the
         // activity has gone; purge then drops the cancelled tasks from its queue.
         timer.cancel();
        timer.purge();
    }
}
