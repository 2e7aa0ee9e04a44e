package melrenex.ds.eind;

public final class R {
    private R() {}

    public static final class mipmap {
        private mipmap() {}

        public static int appicon = 0x7f0f0000;
    }

    public static final class string {
        private string() {}

        public static int acknowledgement = 0x7f12001b;
        public static int app_name = 0x7f12001d;
        public static int auto = 0x7f12001f;
        public static int cancel = 0x7f12002d;
        public static int chineseLanguage = 0x7f120031;
        public static int chineseLanguageTitle = 0x7f120032;
        public static int classifier = 0x7f120033;
        public static int clearAll = 0x7f120034;
        public static int clearHistTitle = 0x7f120035;
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f120037;
        public static int contact = 0x7f12004a;
        public static int contactContent = 0x7f12004b;
        public static int contactTitle = 0x7f12004c;
        public static int copied = 0x7f12004d;
        public static int copy = 0x7f12004e;
        public static int delete = 0x7f120050;
        public static int dictionary = 0x7f120052;
        public static int example = 0x7f120055;
        public static int favourite = 0x7f12005c;
        public static int gcm_defaultSenderId = 0x7f12005d;
        public static int google_api_key = 0x7f12005e;
        public static int google_app_id = 0x7f12005f;
        public static int google_crash_reporting_api_key = 0x7f120060;
        public static int google_storage_bucket = 0x7f120061;
        public static int history = 0x7f120063;
        public static int internetRequired = 0x7f120065;
        public static int lang1 = 0x7f120067;
        public static int lang1pos = 0x7f120068;
        public static int lang1py = 0x7f120069;
        public static int lang2 = 0x7f12006a;
        public static int lang2A = 0x7f12006b;
        public static int lang2B = 0x7f12006c;
        public static int later = 0x7f12006f;
        public static int loadingContent = 0x7f120070;
        public static int loadingTitle = 0x7f120071;
        public static int menu = 0x7f120098;
        public static int noResult = 0x7f1200dc;
        public static int noThanks = 0x7f1200dd;
        public static int ok = 0x7f1200e9;
        public static int pressBackAgain = 0x7f1200ef;
        public static int project_id = 0x7f1200f0;
        public static int rate = 0x7f1200f1;
        public static int rateNow = 0x7f1200f2;
        public static int rateTitle = 0x7f1200f3;
        public static int related = 0x7f1200f4;
        public static int relatedLang1 = 0x7f1200f5;
        public static int relatedLang2 = 0x7f1200f6;
        public static int removeAds = 0x7f1200f7;
        public static int searchTip = 0x7f1200ff;
        public static int share = 0x7f120104;
        public static int shareResultTitle = 0x7f120105;
        public static int shareTitle = 0x7f120106;
        public static int simplified = 0x7f120109;
        public static int traditional = 0x7f12010b;
        public static int translation = 0x7f12010c;
        public static int updateFail = 0x7f12010d;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f150001;
        public static int data_extraction_rules = 0x7f150003;
    }

    public static final class dimen {
        private dimen() {}

        public static int fab_margin = 0x7f070094;
    }

    public static final class style {
        private style() {}

        public static int Base_Theme_Dict = 0x7f13005b;
        public static int Theme_Dict = 0x7f13022b;
    }
}
