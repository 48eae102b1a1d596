/*
 * Shows up to three photo slots for one position of a Bewertung received as the serializable
 * "BEWERTUNG" extra, and lets the user take, view, delete or copy photos there. onCreate picks the
 * row at position_in_work, wires the views and attaches listeners; setFoto1, setFoto2 and setFoto3
 * then show the photo, the empty placeholder or the delete icon depending on whether the computed
 * image file exists. Photos are taken through StartActivity.capture.makeFoto, and onActivityResult
 * stores the scaled file's path, saves to the DB and redraws the slot. The back button saves and
 * returns the edited Bewertung as the result. A dummy row uses only slot 1, with bwp_id 0, and its
 * photo is the Bewertung's own foto_pfad.
 */
package at.ixmevel.stoco.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.adapter.RowBewertung;
import at.ixmevel.stoco.backend.messages.ReturnStammdatenMessage;
import at.ixmevel.stoco.backend.messages.getStammdatenMessage;
import at.ixmevel.stoco.backend.messages.postLogoutMessage;
import at.ixmevel.stoco.objects.Bewertung;
import at.ixmevel.stoco.objects.Utilities;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class FotoActivity extends StocActivity {

    public static int REQUEST_CODE = 1000;
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    public static final int MY_PERMISSIONS_READ_EXTERNAL_STORAGE = 101;

    /**
     * Holds this activity so the anonymous click listeners, where "this" is the listener, can pass
     * it as the context.
     */
    private StocActivity activity;

    private TextView tv_title;
    private ImageButton btnBack;
    private CheckBox cbx_uebernahme_foto;

    /**
     * The Bewertung from the intent; every edit here lands on it, and the back button saves it and
     * hands it back in the result intent.
     */
    public Bewertung Bewertung;
    /**
     * The element of Bewertung.positionen at position, so path changes made through it are also in
     * the Bewertung that is saved and returned.
     */
    private RowBewertung rowBewertung;
    private ImageView iv_foto1;
    private ImageView iv_foto2;
    private ImageView iv_foto3;
    private ImageView iv_foto1_leer;
    private ImageView iv_foto2_leer;
    private ImageView iv_foto3_leer;
    private ImageView iv_delete1;
    private ImageView iv_delete2;
    private ImageView iv_delete3;
    /**
     * Index into Bewertung.positionen, also shown in the title of a non-dummy row.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto);
        activity = this;
        baseInit();

        // The typed getSerializableExtra overload exists only from API 33; older versions need the
        // unchecked cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Bewertung = getIntent().getSerializableExtra("BEWERTUNG", Bewertung.class);
        else
            Bewertung = (Bewertung) getIntent().getSerializableExtra("BEWERTUNG");
        // No null check: the caller must put a Bewertung under "BEWERTUNG" whose position_in_work
        // is a valid index into positionen.
        position = Bewertung.position_in_work;
        rowBewertung = Bewertung.positionen.get(position);

        btnBack = findViewById(R.id.btn_back_alt);
        tv_title = findViewById(R.id.tv_title);
        iv_foto1 = findViewById(R.id.iv_foto1);
        iv_foto2 = findViewById(R.id.iv_foto2);
        iv_foto3 = findViewById(R.id.iv_foto3);
        iv_foto1_leer = findViewById(R.id.iv_foto1_leer);
        iv_foto2_leer = findViewById(R.id.iv_foto2_leer);
        iv_foto3_leer = findViewById(R.id.iv_foto3_leer);
        iv_delete1 = findViewById(R.id.iv_delete1);
        iv_delete2 = findViewById(R.id.iv_delete2);
        iv_delete3 = findViewById(R.id.iv_delete3);
        cbx_uebernahme_foto = findViewById(R.id.cbx_uebernahme_foto);

        if (rowBewertung.dummyEintrag) {
            tv_title.setText(rowBewertung.typ_name);
        } else {
            tv_title.setText("Foto zu Behälter "+rowBewertung.typ_name+" - "+String.valueOf(position));
        }

        // Initial checkbox state: hidden for dummy rows and when the Bewertung has no photo.
        // setFoto1 below can hide it again if slot 1 already has a file or the Bewertung is
        // read-only.
        if (rowBewertung.dummyEintrag) {
            cbx_uebernahme_foto.setVisibility(View.GONE);
        } else {
            if (!Bewertung.foto_pfad.equals(""))
                cbx_uebernahme_foto.setVisibility(View.VISIBLE);
            else
                cbx_uebernahme_foto.setVisibility(View.GONE);
        }

        // A dummy row draws slot 1 with bwp_id 0 and hides all views of slots 2 and 3, so their
        // listeners are never attached below.
        if (rowBewertung.dummyEintrag) {
            setFoto1(Bewertung.bwk_id, 0, 1);
            iv_delete2.setVisibility(View.GONE);
            iv_foto2_leer.setVisibility(View.GONE);
            iv_foto2.setVisibility(View.GONE);
            iv_delete3.setVisibility(View.GONE);
            iv_foto3_leer.setVisibility(View.GONE);
            iv_foto3.setVisibility(View.GONE);
        } else {
            setFoto1(Bewertung.bwk_id, rowBewertung.bwp_id, 1);
            setFoto2(Bewertung.bwk_id, rowBewertung.bwp_id, 2);
            setFoto3(Bewertung.bwk_id, rowBewertung.bwp_id, 3);
        }

        // Both the computed image path and the stored path are deleted, because the stored path
        // comes from scaleDownFile and need not equal the computed one. For a dummy row the path
        // is cleared on positionen index 0, matching what onActivityResult writes when bwp_id is
        // 0.
        iv_delete1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rowBewertung.dummyEintrag) {
                    File f = new File(Utilities.getImagePath(Bewertung.bwk_id, 0, 1));
                    if (f.exists()) f.delete();
                    f = new File(Bewertung.foto_pfad);
                    if (f.exists()) f.delete();
                    Bewertung.foto_pfad = "";
                    Bewertung.positionen.get(0).foto1_pfad = "";
                    setFoto1(Bewertung.bwk_id, 0, 1);
                } else {
                    File f = new File(Utilities.getImagePath(Bewertung.bwk_id, rowBewertung.bwp_id, 1));
                    if (f.exists()) f.delete();
                    f = new File(rowBewertung.foto1_pfad);
                    if (f.exists()) f.delete();
                    rowBewertung.foto1_pfad = "";
                    setFoto1(Bewertung.bwk_id, rowBewertung.bwp_id, 1);
                    // This runs after setFoto1, so it overrides the checkbox visibility that
                    // setFoto1 chose. The copy is offered only when the Bewertung has a photo.
                    cbx_uebernahme_foto.setVisibility(Bewertung.foto_pfad.equals("") ? View.GONE : View.VISIBLE);
                    cbx_uebernahme_foto.setChecked(false);
                }
            }
        });

        // Slots 2 and 3 and the copy checkbox only get listeners for real rows; for dummy rows
        // those views stay hidden or unused.
        if (!rowBewertung.dummyEintrag) {
            iv_delete2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File f = new File(Utilities.getImagePath(Bewertung.bwk_id, rowBewertung.bwp_id, 2));
                    if (f.exists()) f.delete();
                    f = new File(rowBewertung.foto2_pfad);
                    if (f.exists()) f.delete();
                    rowBewertung.foto2_pfad = "";
                    setFoto2(Bewertung.bwk_id, rowBewertung.bwp_id, 2);
                }
            });
            iv_delete3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File f = new File(Utilities.getImagePath(Bewertung.bwk_id, rowBewertung.bwp_id, 3));
                    if (f.exists()) f.delete();
                    f = new File(rowBewertung.foto3_pfad);
                    if (f.exists()) f.delete();
                    rowBewertung.foto3_pfad = "";
                    setFoto3(Bewertung.bwk_id, rowBewertung.bwp_id, 3);
                }
            });
            cbx_uebernahme_foto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Bewertung's photo is copied into slot 1's computed path, and only then
                    // is that path recorded. On IOException the stored path stays unchanged,
                    // nothing is redrawn and the box is unticked again.
                    String quellpfad = Bewertung.foto_pfad;
                    String zielpfad = Utilities.getImagePath(Bewertung.bwk_id, rowBewertung.bwp_id, 1);
                    try {
                        Utilities.copyFile(quellpfad, zielpfad);
                        rowBewertung.foto1_pfad = zielpfad;
                        setFoto1(Bewertung.bwk_id, rowBewertung.bwp_id, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                        cbx_uebernahme_foto.setChecked(false);
                    }
                }
            });
        }

        // Opens the stored photo only if that file exists; a tap on an empty or missing photo does
        // nothing.
        iv_foto1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pfad = "";
                if (rowBewertung.dummyEintrag) pfad = Bewertung.foto_pfad;
                else pfad = rowBewertung.foto1_pfad;

                File f = new File(pfad);
                if (f.exists()) Utilities.showFoto(activity, f);
            }
        });

        // Tapping the empty slot 1 starts a capture unless the Bewertung is read-only. For a dummy
        // row orig_bwp_id stays 0, which is what onActivityResult later uses to write the path
        // into Bewertung.foto_pfad.
        iv_foto1_leer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pfad = "";
                int orig_bwp_id = 0;
                if (rowBewertung.dummyEintrag) {
                    pfad = Bewertung.foto_pfad;
                } else {
                    pfad = rowBewertung.foto2_pfad;
                    orig_bwp_id = rowBewertung.bwp_id;
                }
                // onActivityResult reads index, bwk_id, bwp_id and mediaFile back from
                // StartActivity.capture, so the slot number and ids passed here decide where the
                // result is stored.
                if (!Bewertung.isReadonly())
                    StartActivity.capture.makeFoto(activity, Bewertung.bwk_id, orig_bwp_id, 1);
            }
        });

        if (!rowBewertung.dummyEintrag) {
            iv_foto2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pfad = rowBewertung.foto2_pfad;
                    File f = new File(pfad);
                    if (f.exists()) Utilities.showFoto(activity, f);
                }
            });

            iv_foto2_leer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Bewertung.isReadonly())
                        StartActivity.capture.makeFoto(activity, Bewertung.bwk_id, rowBewertung.bwp_id, 2);
                }
            });

            iv_foto3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String pfad = rowBewertung.foto3_pfad;
                    File f = new File(pfad);
                    if (f.exists()) Utilities.showFoto(activity, f);
                }
            });

            iv_foto3_leer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Bewertung.isReadonly())
                        StartActivity.capture.makeFoto(activity, Bewertung.bwk_id, rowBewertung.bwp_id, 3);
                }
            });
        }

        // saveDB runs before the Bewertung is put into the result, so the DB and the returned
        // object hold the same paths.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bewertung.saveDB();

                Intent returnIntent = new Intent();
                returnIntent.putExtra("BEWERTUNG", Bewertung);
                setResult(RESULT_OK, returnIntent);
                finish();
                return;
            }
        });
    }

    /**
     * Whether a photo counts as present is decided by the computed path from getImagePath, not by
     * foto1_pfad. In read-only mode the delete icon and placeholder are hidden and the photo view
     * is shown even when no file exists. The copy checkbox is hidden whenever a file exists or the
     * Bewertung is read-only; otherwise it shows only for a real row whose Bewertung has a
     * non-empty foto_pfad.
     */
    public void setFoto1(int bwk_id, int bwp_id, int nummer) {
        String file_path = Utilities.getImagePath(bwk_id, bwp_id, nummer);
        Boolean gefunden = false;
        File file = new File(file_path);
        if (file.exists()) gefunden = true;

        if (Bewertung.isReadonly()) {
            iv_delete1.setVisibility(View.GONE);
            iv_foto1_leer.setVisibility(View.GONE);
            iv_foto1.setVisibility(View.VISIBLE);
            if (gefunden) setBitmap(iv_foto1, file_path);
            cbx_uebernahme_foto.setVisibility(View.GONE);
        } else {
            if (gefunden) {
                iv_delete1.setVisibility(View.VISIBLE);
                iv_foto1_leer.setVisibility(View.GONE);
                iv_foto1.setVisibility(View.VISIBLE);
                setBitmap(iv_foto1, file_path);
                cbx_uebernahme_foto.setVisibility(View.GONE);
            } else {
                iv_delete1.setVisibility(View.GONE);
                iv_foto1_leer.setVisibility(View.VISIBLE);
                iv_foto1.setVisibility(View.GONE);
                if (rowBewertung.dummyEintrag) {
                    cbx_uebernahme_foto.setVisibility(View.GONE);
                } else {
                    if (!Bewertung.foto_pfad.equals(""))
                        cbx_uebernahme_foto.setVisibility(View.VISIBLE);
                    else
                        cbx_uebernahme_foto.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Presence is checked on the computed path, but the bitmap is loaded from
     * rowBewertung.foto2_pfad; if that stored path is empty or missing, setBitmap returns false
     * and the view keeps its current image.
     */
    public void setFoto2(int bwk_id, int bwp_id, int nummer) {
        String file_path = Utilities.getImagePath(bwk_id, bwp_id, nummer);
        Boolean gefunden = false;
        File file = new File(file_path);
        if (file.exists()) gefunden = true;

        if (Bewertung.isReadonly()) {
            iv_delete2.setVisibility(View.GONE);
            iv_foto2_leer.setVisibility(View.GONE);
            iv_foto2.setVisibility(View.VISIBLE);
            if (gefunden) setBitmap(iv_foto2, rowBewertung.foto2_pfad);
        } else {
            if (gefunden) {
                iv_delete2.setVisibility(View.VISIBLE);
                iv_foto2_leer.setVisibility(View.GONE);
                iv_foto2.setVisibility(View.VISIBLE);
                setBitmap(iv_foto2, rowBewertung.foto2_pfad);
            } else {
                iv_delete2.setVisibility(View.GONE);
                iv_foto2_leer.setVisibility(View.VISIBLE);
                iv_foto2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same logic as setFoto2 for slot 3: the computed path decides visibility and
     * rowBewertung.foto3_pfad supplies the bitmap.
     */
    public void setFoto3(int bwk_id, int bwp_id, int nummer) {
        String file_path = Utilities.getImagePath(bwk_id, bwp_id, nummer);
        boolean gefunden = false;
        File file = new File(file_path);
        if (file.exists()) gefunden = true;

        if (Bewertung.isReadonly()) {
            iv_delete3.setVisibility(View.GONE);
            iv_foto3_leer.setVisibility(View.GONE);
            iv_foto3.setVisibility(View.VISIBLE);
            if (gefunden) setBitmap(iv_foto3, rowBewertung.foto3_pfad);
        } else {
            if (gefunden) {
                iv_delete3.setVisibility(View.VISIBLE);
                iv_foto3_leer.setVisibility(View.GONE);
                iv_foto3.setVisibility(View.VISIBLE);
                setBitmap(iv_foto3, rowBewertung.foto3_pfad);
            } else {
                iv_delete3.setVisibility(View.GONE);
                iv_foto3_leer.setVisibility(View.VISIBLE);
                iv_foto3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Decodes the file and shows it at half size in each dimension, e.g. 2048x1536 becomes
     * 1024x768; FIT_XY then stretches it to the view's bounds. Returns false, leaving the view
     * unchanged, when the file is missing or cannot be decoded.
     */
    public boolean setBitmap(ImageView imageView, String path) {
        File imgFile = new File(path);
        if(imgFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);

            if (bitmap == null) return false;
            Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, false);
            if (bitmapScaled == null) return false;

            imageView.setImageBitmap(bitmapScaled);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return true;
        } else
            return false;
    }

    /**
     * The progress indicator is hidden first for every result; checkGlobalError returning false
     * ends handling there.
     */
    @Override
    public void onRESTResult(int statuscode, String data, int messageCode, Serializable extra, String... moreExtra) {
        showProgress(false);

        if (!StartActivity.backend.checkGlobalError(this, statuscode, data, messageCode)) return;

        // A logout result closes this screen with an "EXIT" extra in the result, so the caller can
        // go on closing.
        if (messageCode == postLogoutMessage.messageCode) {
            Intent intent= new Intent();
            intent.putExtra("EXIT", true);
            this.setResult(RESULT_OK, intent);
            this.finish();
            return;
        }

        // Stammdaten: 204 means there is nothing to store; with 200 the JSON is stored only if it
        // parses to a non-null message; any other status goes to handleStammdatenError.
        if (messageCode == getStammdatenMessage.messageCode) {
            if (statuscode == 204) {
                // keine Inhalte vorhanden
            } else if (statuscode == 200) {
                ReturnStammdatenMessage returnStammdatenMessage = ReturnStammdatenMessage.fromJson(data);
                if (returnStammdatenMessage!=null)
                    StartActivity.db.setStammdaten(returnStammdatenMessage);
            } else
                StartActivity.backend.handleStammdatenError(statuscode);
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1111 with RESULT_OK is handled; a cancelled capture leaves paths and
        // views as they were.
        if(requestCode == 1111) {
            if (resultCode == RESULT_OK) {
                int photoNo = StartActivity.capture.index;
                int bwk_id = StartActivity.capture.bwk_id;
                int bwp_id = StartActivity.capture.bwp_id;
                String orig_path = StartActivity.capture.mediaFile.getAbsolutePath();
                // The path that is stored is the one returned by scaleDownFile, not the capture's
                // original file.
                String new_path = Utilities.scaleDownFile(this, orig_path, 1024, 100);
                Utilities.galleryAddPic(this, new_path);

                switch(photoNo) {
                    case 1:
                        // bwp_id 0 marks the dummy row: the path goes to both Bewertung.foto_pfad
                        // and positionen index 0, the same two fields that delete1 clears.
                        if (bwp_id==0) {
                            Bewertung.foto_pfad = new_path;
                            Bewertung.positionen.get(0).foto1_pfad = new_path;
                        } else rowBewertung.foto1_pfad = new_path;
                        break;
                    case 2:
                        rowBewertung.foto2_pfad = new_path;
                        break;
                    case 3:
                        rowBewertung.foto3_pfad = new_path;
                        break;
                }

                // Saved right away, so the new path is in the DB even if the user never presses
                // back.
                Bewertung.saveDB();

                // Index 0 is drawn like slot 1, though the switch above stores no path for it.
                switch(photoNo) {
                    case 1:
                    case 0:
                        setFoto1(bwk_id, bwp_id, photoNo);
                        break;
                    case 2:
                        setFoto2(bwk_id, bwp_id, photoNo);
                        break;
                    case 3:
                        setFoto3(bwk_id, bwp_id, photoNo);
                        break;
                }
            }
        }
    }
}
