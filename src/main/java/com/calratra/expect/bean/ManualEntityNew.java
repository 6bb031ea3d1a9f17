package com.calratra.expect.bean;

import org.kymjs.aframe.database.annotate.Table;

/**
 * 孕期手册页用的名字: 同一张 manual 表里的一周照片，见 ManualEntity。
 */
@Table(name = "manual")
public class ManualEntityNew extends ManualEntity {
}
