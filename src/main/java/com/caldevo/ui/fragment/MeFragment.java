/*
 * Builds the personal page: a header that shows the nickname when a user is stored and a plain
 * name label otherwise, plus entries for messages, news and events. The header state is set when
 * the view is created and again in each onStart, so it changes after the user returns from another
 * screen. Every click is routed through onClick. When no user ID is stored, any click opens the
 * login screen instead of its target.
 */
package com.caldevo.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldevo.R;
import com.caldevo.module.myant.UserInfo;
import com.caldevo.ui.BaseFragment;
import com.caldevo.ui.LoginActivity;
import com.caldevo.ui.me.myinfo.MyHuoDongActivity;
import com.caldevo.ui.me.myinfo.MyMessagesActivity;
import com.caldevo.ui.me.myinfo.MyZhiXunActivity;
import com.caldevo.utils.NewAccountManagerUtils;

/**
 * 我的
 */
public class MeFragment extends BaseFragment {

    private TextView name_tv,nickname_tv,message_tv,my_zixun_tv,my_huodong_tv;

    public static MeFragment newInstance() {
        MeFragment fragment = new MeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        //头像点击
        view.findViewById(R.id.header_lt).setOnClickListener(this);
        name_tv = (TextView) view.findViewById(R.id.name_tv);
        nickname_tv = (TextView) view.findViewById(R.id.nickname_tv);
        message_tv = (TextView) view.findViewById(R.id.message_tv);
        message_tv.setOnClickListener(this);
        my_zixun_tv = (TextView) view.findViewById(R.id.my_zixun_tv);
        my_zixun_tv.setOnClickListener(this);
        my_huodong_tv = (TextView) view.findViewById(R.id.my_huodong_tv);
        my_huodong_tv.setOnClickListener(this);
        // Sets the header right away so the view is filled before onStart runs. When logged out,
        // only the plain name label is visible.
        if(isLogin()){
            setHeaderData();
        }else{
            name_tv.setVisibility(View.VISIBLE);
            nickname_tv.setVisibility(View.GONE);
        }
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the fragment returns to the foreground, for example after
        // the login screen closes, so the header then shows the latest account state.
        if(isLogin()){
            setHeaderData();
        }else{
            name_tv.setVisibility(View.VISIBLE);
            nickname_tv.setVisibility(View.GONE);
        }
    }

    public void setHeaderData(){
        // The user record is checked separately from isLogin, so a missing record still falls back
        // to the plain name label instead of showing an empty nickname.
        UserInfo userInfo = NewAccountManagerUtils.getInstance().getUser();
        if(userInfo!= null){
            name_tv.setVisibility(View.GONE);
            nickname_tv.setVisibility(View.VISIBLE);
            nickname_tv.setText(userInfo.getNick_name());
        }else{
            name_tv.setVisibility(View.VISIBLE);
            nickname_tv.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // An empty or missing user ID takes precedence over which view was clicked: every click
        // then opens the login screen. Only with an ID does the switch pick the target, and an
        // unlisted view id starts nothing.
        if(TextUtils.isEmpty(NewAccountManagerUtils.getInstance().getUserID())){
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }else{
            switch (v.getId()){
                case R.id.header_lt:
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    break;
                case R.id.message_tv:
                    Intent messagesIntent = new Intent(getActivity(), MyMessagesActivity.class);
                    startActivity(messagesIntent);
                    break;
                case R.id.my_zixun_tv:
                    Intent newsIntent= new Intent(getActivity(), MyZhiXunActivity.class);
                    startActivity(newsIntent);
                    break;
                case R.id.my_huodong_tv:
                    Intent eventsIntent = new Intent(getActivity(), MyHuoDongActivity.class);
                    startActivity(eventsIntent);
                    break;
            }
        }
    }
}
