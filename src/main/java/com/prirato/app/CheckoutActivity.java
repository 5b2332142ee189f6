/*
 * Hosts the checkout flow, starting it with a ShippingFragment in payment_control and mapping the
 * back image to the normal back behaviour, so fragment back entries are popped first.
 */
package com.prirato.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.prirato.app.Fragment.ShippingFragment;

/**
 * Checkout host: the address, shipping and payment steps are fragments added into payment_control.
 */
public class CheckoutActivity extends AppCompatActivity {

    ImageView imgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // On recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.payment_control, new ShippingFragment()).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are left entirely to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
