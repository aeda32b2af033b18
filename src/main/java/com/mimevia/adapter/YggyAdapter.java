package com.mimevia.adapter;

/**
 * YangguanggongyiActivity only declares a field of this type; nothing builds one.
 */
public class YggyAdapter {
}
