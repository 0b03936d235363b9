package com.galvonex.request;

/** Marks a class whose fields Gson reads and writes by name. */
public interface IProguardKeeper {
}
