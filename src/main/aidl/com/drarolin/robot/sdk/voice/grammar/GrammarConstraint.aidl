package com.drarolin.robot.sdk.voice.grammar;

parcelable GrammarConstraint;
