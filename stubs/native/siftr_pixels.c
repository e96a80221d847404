/*
 * Stand-in for the classifier's companion library "siftr_pixels": CaffeMobile loads it beside
 * "siftrpixels", but calls nothing in it, so it is an empty library.
 */
int siftr_pixels_loaded(void) {
    return 1;
}
