package net.minecraft.client;

/** Stand-in for the game's options (stubs/): the camera type. */
public final class Options {

	private CameraType cameraType = CameraType.FIRST_PERSON;

	public CameraType getCameraType() {
		return cameraType;
	}

	public void setCameraType(CameraType cameraType) {
		this.cameraType = cameraType;
	}
}
