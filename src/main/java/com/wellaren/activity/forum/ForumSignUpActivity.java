package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/** A screen that the forum screens open; its label is its title. */
public class ForumSignUpActivity extends AppCompatActivity
{
}
