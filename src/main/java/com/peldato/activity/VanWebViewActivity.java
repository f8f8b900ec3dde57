package com.peldato.activity;

/**
 * Shows the page named by the "url" extra (a type 3 banner of the news list) as HtmlActivity does.
 */
public class VanWebViewActivity extends HtmlActivity {
}
