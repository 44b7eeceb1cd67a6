/*
 * Hosts the editing screen for a read request: it shows the up arrow in the action bar, then picks
 * one fragment from the launching intent's action and adds it to the fragment container. A send
 * action gets ReadTextFragment and the clipboard edit action gets ReadClipboardFragment; any other
 * or missing action leaves the container empty. The up arrow closes the screen.
 */
package com.norbelia.text.voice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.norbelia.text.voice.R;

/**
 * 编辑朗读的Activity
 */
public final class EditReadActivity extends BaseActivity {
    @Override
    protected void onCreate(
            Bundle savedInstanceState
    ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_read);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        String action;
        // On recreation the fragment manager restores the fragment already added, so adding
        // another here would stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getAction();
        } else {
            action = null;
        }

        BaseFragment fragment;

        if (action != null) {
            // The hash only selects a case; each case still checks equals, since different strings
            // can share a hash, and returns without a fragment on a mismatch.
            switch (action.hashCode()) {
                case -1173264947:
                    if (action.equals("android.intent.action.SEND")) {
                        fragment = new ReadTextFragment();
                        break;
                    } else {
                        return;
                    }
                case 2013073366:
                    if (action.equals("com.norbelia.text.voice.action.EDIT_READ_CLIPBOARD")) {
                        fragment = new ReadClipboardFragment();
                        break;
                    } else {
                        return;
                    }
                default:
                    return;
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        finish();
        return true;
    }
}
