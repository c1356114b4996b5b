package com.example.tjhd.project_details.please_pay.constructor;

/**
 * Posted when a payment was made, so the to-do list loads again.
 */
public class pay_eventbus {
}
