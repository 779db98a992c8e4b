package com.ce.android.base.app.activity;

import android.content.Intent;
import android.net.Uri;

import com.ce.android.base.app.fragment.ShareOptionFragmentBottom;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The base of the screens that share their content (offers, messages, products): it asks where
 * to share (ShareOptionFragmentBottom), posts to Facebook (its share dialog) or Twitter (a share
 * intent), and tells the screen the outcome through onSocialMediaResponse.
 */
public abstract class AbstractSocialShareBaseActivity extends RootActivity {

    public enum SocialMediaType {
        FB, TWITTER
    }

    public enum SocialMediaResponseState {
        SUCCESS, CANCEL, ERROR
    }

    private static final int REQUEST_TWITTER_SHARE = 7070;

    protected CallbackManager callbackManager = CallbackManager.Factory.create();

    public abstract void onSocialMediaResponse(SocialMediaType socialMediaType, SocialMediaResponseState state);

    protected void displaySocialShareDialog(ShareOptionFragmentBottom.ShareOptionActionListener listener) {
        ShareOptionFragmentBottom shareOptionFragmentBottom = new ShareOptionFragmentBottom();
        shareOptionFragmentBottom.setShareOptionActionListener(listener);
        shareOptionFragmentBottom.show(getSupportFragmentManager(), "share_option_bottom");
    }

    protected void publishToFacebook(String title, String description, Uri imageUri, String url) {
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                onSocialMediaResponse(SocialMediaType.FB, SocialMediaResponseState.SUCCESS);
            }

            @Override
            public void onCancel() {
                onSocialMediaResponse(SocialMediaType.FB, SocialMediaResponseState.CANCEL);
            }

            @Override
            public void onError(FacebookException error) {
                onSocialMediaResponse(SocialMediaType.FB, SocialMediaResponseState.ERROR);
            }
        });
        shareDialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url))
                .setQuote(title + "\n" + description).build(), ShareDialog.Mode.WEB);
    }

    /**
     * Shares the text, the link and the image to Twitter; the consumer key and secret belong to
     * Twitter's own kit, which isn't used here. The outcome comes back in onActivityResult.
     */
    protected void publishToTwitter(String consumerKey, String consumerSecret, String text, Uri imageUri, String url)
            throws MalformedURLException {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_TEXT, text + " " + new URL(url))
                .putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivityForResult(Intent.createChooser(share, null), REQUEST_TWITTER_SHARE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TWITTER_SHARE) {
            onSocialMediaResponse(SocialMediaType.TWITTER, resultCode == RESULT_OK
                    ? SocialMediaResponseState.SUCCESS : SocialMediaResponseState.CANCEL);
        }
    }
}
