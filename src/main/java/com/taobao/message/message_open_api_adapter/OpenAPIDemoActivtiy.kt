package com.taobao.message.message_open_api_adapter

import android.support.v7.app.AppCompatActivity

/**
 * OpenAPI Demo
 */
class OpenAPIDemoActivtiy:AppCompatActivity()
