/*
 * Hosts the account-binding screens in a full-screen transparent frame and shows
 * AccountBindMainFragment first. Fragments are swapped through rePlaceFragment, which tags each
 * one with its simple class name. onActivityResult uses that tag to hand results to the main
 * fragment, so forwarding depends on the main fragment being present under its class-name tag.
 */
package com.cybenia.user.view.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.view.fragment.AccountBindMainFragment;

/**
 * 账号绑定activity
 */
public class AccountBindActivity extends BaseActivity {

  private FrameLayout rootView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // 创建fragment显示容器
    super.onCreate(savedInstanceState);
    rootView = new FrameLayout(this);
    // A generated id is needed because FragmentTransaction.replace finds its container by view id.
    rootView.setId(View.generateViewId());
    LinearLayout.LayoutParams layoutParams =
        new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);

    rootView.setBackgroundColor(Color.TRANSPARENT);
    rootView.setLayoutParams(layoutParams);
    setContentView(rootView);

    rePlaceFragment(AccountBindMainFragment.newInstance());

  }

  @Override
  public int setOrientation() {
    return GameSdkImpl.getInstance().screenOrientation;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * 替换显示的fragment
   */
  public void rePlaceFragment(Fragment fragment) {
    FragmentManager fragmentManager = getFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // The tag is the fragment class's simple name, which is the key onActivityResult looks up.
    // Replace removes whatever fragment held the container before.
    transaction.replace(rootView.getId(), fragment, fragment.getClass().getSimpleName());
    // commit only schedules the change, so the new fragment is not yet attached when this method
    // returns.
    transaction.commit();
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    Fragment accountBindMainFragment = getFragmentManager().
        findFragmentByTag(AccountBindMainFragment.class.getSimpleName());
    accountBindMainFragment.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }
}
