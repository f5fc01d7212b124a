/*
 * Declares no members of its own, so it behaves exactly as WebActivity does.
 */
package com.renmevo.yyhl.activity;

import com.renmevo.yyhl.websdk.WebActivity;

public class SearchLoveActivity extends WebActivity {
}
