package com.alibaba.wireless.lst.garsavex.container;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base class for the GarsaVex containers.
 */
public class GarsaVexBaseActivity extends AppCompatActivity {
}
