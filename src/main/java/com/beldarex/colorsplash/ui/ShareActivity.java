/*
 * Displays the image at the Uri passed as the savedImagePath string extra, and its share button
 * sends that Uri as a JPEG through an app chooser.
 */
package com.beldarex.colorsplash.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.editorapps.photoeditor.colorsplash.R;

/**
 * Shows the saved image, whose Uri comes as the extra savedImagePath, and shares it.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share);
        // The extra is parsed as a Uri string rather than a file path and must be present.
        final Uri imageUri = Uri.parse(getIntent().getStringExtra("savedImagePath"));
        ((ImageView) findViewById(R.id.savedImage)).setImageURI(imageUri);
        findViewById(R.id.shareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // Lets the receiving app read a content Uri without holding storage permission
                // itself.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
            }
        });
    }
}
