package com.peldato.bean;

public class UpdateBean {
}
