package com.welderex.wear;

public interface EmptyMarker {

}
