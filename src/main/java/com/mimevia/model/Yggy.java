package com.mimevia.model;

/**
 * YangguanggongyiActivity only declares a list of these; nothing fills it.
 */
public class Yggy {
}
