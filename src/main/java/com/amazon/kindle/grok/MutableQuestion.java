package com.amazon.kindle.grok;

public interface MutableQuestion extends Question {
}
