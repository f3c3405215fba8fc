package ru.ok.moderator.api.service;

import h.c.d_2;
import h.c.q;

import j.e_2;

import java.util.Map;

import ru.ok.moderator.data.response.SettingsResponse;

public interface SettingsService {

    /**
     * Remote settings are read through the same fb.do path, by method name.
     */
    @d_2("fb.do?method=settings.get")
    e_2<SettingsResponse> getSettings(@q Map<String, String> args);

}
